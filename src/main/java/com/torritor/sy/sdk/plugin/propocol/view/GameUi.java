package com.torritor.sy.sdk.plugin.propocol.view;

/**
 * 游戏定制界面，由 Activity 的 GAME_NAME_UI meta-data 指定
 */
public enum GameUi {
    dhmx
}
