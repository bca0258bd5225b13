/*
 * Stand-in for the Bluetooth POS printer SDK (com.lvrenyang.io), a device's SDK that can't be had
 * here: just the members MyTicket calls. The printer link tells its caller how opening went.
 */
package com.lvrenyang.io;

public interface IOCallBack {
    void OnOpen();

    void OnOpenFailed();

    void OnClose();

    void OnMessage(String msg);
}
