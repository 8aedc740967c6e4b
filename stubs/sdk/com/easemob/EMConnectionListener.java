// Stand-in for the Easemob chat SDK (com.easemob): told when the chat client connects or loses its connection.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
