/*
 * Stand-in for the Bluetooth POS printer SDK (com.lvrenyang.io), a device's SDK that can't be had
 * here. The printer's commands: text builds up the current line and each feed sends it through the
 * link, so a run shows the receipt on standard output. Nothing prints while the link is closed.
 */
package com.lvrenyang.io;

public class Pos {
    private BTPrinting io;
    private final StringBuilder line = new StringBuilder();

    public void Set(BTPrinting io) {
        this.io = io;
    }

    public BTPrinting GetIO() {
        return io;
    }

    public boolean POS_QueryStatus(byte[] status, int timeout, int retry) {
        status[0] = 0;
        return io.IsOpened();
    }

    public void POS_S_TextOut(String text, int x, int widthTimes, int heightTimes, int fontType, int style) {
        if (io.IsOpened()) {
            line.append(text);
        }
    }

    public void POS_FeedLine() {
        if (io.IsOpened()) {
            io.Write(line.toString());
        }
        line.setLength(0);
    }

    // The stand-in has no cutter, beeper or cash drawer: these only end the current line.
    public void POS_CutPaper() {
        line.setLength(0);
    }

    public void POS_Beep(int times, int duration) {
    }

    public void POS_KickDrawer(int drawer, int time) {
    }

    public boolean POS_TicketSucceed(int index, int timeout) {
        return io.IsOpened();
    }
}
