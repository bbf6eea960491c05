/*
 * Rule text keyed by gtype, copied onto matching lobby games.
 */
package com.DraleRel.game.bean;

import java.io.Serializable;

//游戏规则
public class GameRuleBean implements Serializable {
    public String gtype;
    public String rule;
}
