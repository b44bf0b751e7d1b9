package br.com.qx3.sunset.model;

/**
 * The HTTP status code and body of a backend answer.
 */
public class RequestMessage {

    public int statusCode;
    public String result;

    public RequestMessage(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
