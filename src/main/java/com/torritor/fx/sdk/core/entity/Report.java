/*
 * Each constant carries the int that reportedData passes to Cps.report; for example, ENTER_GAME
 * sends 5.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 游戏事件及其 CPS 上报类型
 */
public enum Report {
    SELECT_SERVER_PAGE(2), CREATE_ROLE_PAGE(3), CREATE_ROLE(4), ENTER_GAME(5), UPGRADE_LEVEL(6);

    private final int type;

    Report(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
