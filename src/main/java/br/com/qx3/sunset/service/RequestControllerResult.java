package br.com.qx3.sunset.service;

/**
 * The outcomes of a RequestService run, each with the screen that started it.
 */
public interface RequestControllerResult {

    void onCancelled(RequestViewResult requestViewResult);

    void noConnection(RequestViewResult requestViewResult);

    void unauthorized(RequestViewResult requestViewResult);

    void onError(RequestViewResult requestViewResult, String errorMessage);

    void postResult(RequestViewResult requestViewResult, String result);
}
