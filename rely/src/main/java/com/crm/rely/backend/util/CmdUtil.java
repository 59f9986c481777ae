package com.crm.rely.backend.util;

public class CmdUtil {

    private static final String[] CMDS = {"Buy", "Sell", "Buy Limit", "Sell Limit", "Buy Stop", "Sell Stop", "Balance", "Credit"};

    /** name of an MT4 trade command (0 buy, 1 sell ... 6 balance, 7 credit); an unknown one as its number */
    public static String translateCmd(Integer cmd) {
        if (cmd == null) {
            return null;
        }
        return cmd >= 0 && cmd < CMDS.length ? CMDS[cmd] : String.valueOf(cmd);
    }
}
