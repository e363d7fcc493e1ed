package com.zl.properties;

/** Callback handed to IPay.action by the game. */
public interface ICall {
}
