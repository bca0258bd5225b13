/*
 * Stand-in for the Bluetooth POS printer SDK (com.lvrenyang.io), a device's SDK that can't be had
 * here. The Bluetooth link to the printer: opening a well-formed Bluetooth address succeeds, anything
 * else fails; what the printer is sent goes to standard output, a line at a time.
 */
package com.lvrenyang.io;

public class BTPrinting {
    private IOCallBack callBack;
    private volatile boolean opened;

    public void SetCallBack(IOCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean Open(String address) {
        opened = address != null && address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
        if (callBack != null) {
            if (opened) {
                callBack.OnOpen();
            } else {
                callBack.OnOpenFailed();
            }
        }
        return opened;
    }

    public void Close() {
        opened = false;
        if (callBack != null) {
            callBack.OnClose();
        }
    }

    public boolean IsOpened() {
        return opened;
    }

    void Write(String line) {
        System.out.println(line);
    }
}
