/*
 * The five chat group kinds, whose lowercase names are also their name() strings.
 */
package com.rentezo.dm.chat;

public enum ChatGroupType {
    careteam,
    director,
    oncall,
    physician,
    support
}
