package br.com.qx3.sunset.service;

/**
 * The screen that a request reports to. RequestService hands it back to the controller's callbacks
 * untouched.
 */
public interface RequestViewResult {
}
