/*
 * Stores push messages in the local database, one row per save call.
 */
package br.com.qx3.sunset.controller.message;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.Message;

public class ControllerMessage extends ControllerDefault {

    public ControllerMessage(Context context) {
        super(context);
    }

    public void saveMessage(Message message) {
        // The message is inserted or updated by its own id.
        message.save();
    }
}
