/*
 * Logs which of message codes 0 or 1 arrived on the handler's queue, and leaves any other code to
 * the base Handler's handling.
 */
package net.ralrera.slenderman.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class IncomingHandler extends Handler {
	/**
	 * recibe los mensajes de la cola de mensajes.-
	 */
	@Override
	public void handleMessage(Message msg)
	{

		switch (msg.what)
		{
		case 0:
			Log.d("Services","Lleg\u00f3 0.");
			break;
		case 1:
			Log.d("Services","Lleg\u00f3 1.");
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
