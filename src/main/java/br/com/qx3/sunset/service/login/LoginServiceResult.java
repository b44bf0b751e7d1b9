/*
 * A login's possible outcomes: cancelled, offline, failed with a message, or the registered
 * social-network user.
 */
package br.com.qx3.sunset.service.login;

import br.com.qx3.sunset.model.UserSocialNetwork;

public interface LoginServiceResult {

    void onCancelled();

    void noConnection();

    void authenticationFailed(String errorMessage);

    void successRegisterUserSocialNetwork(UserSocialNetwork userSocialNetwork);
}
