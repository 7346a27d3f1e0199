/*
 * Serializable holder for the key-check reply: code, msg and obj strings.
 */
package com.drarano.mwlive;

import java.io.Serializable;

public class CheckBean implements Serializable {
    public String code;    //状态码
    public String msg;
    public String obj;
}
