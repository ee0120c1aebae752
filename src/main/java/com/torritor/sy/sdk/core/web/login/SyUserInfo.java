/*
 * Account decoded from platform replies; decoding fills the fields the constructor leaves null.
 */
package com.torritor.sy.sdk.core.web.login;

import com.torritor.sy.sdk.core.fun.auth.AuthInfo;

/**
 * 平台账号（平台接口返回，字段同 AuthInfo）
 */
public class SyUserInfo extends AuthInfo {

    private SyUserInfo() {
        super(null, null, null, null);
    }
}
