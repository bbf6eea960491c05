package com.DraleRel.login.model;

import java.io.Serializable;

/**
 * IM (NetEase Yunxin) credentials handed out with a login.
 */
public class YunxinToken implements Serializable {

    private static final long serialVersionUID = 2731649826143522049L;

    public String account;
    public String token;
}
