/*
 * Names the two deployment targets, production and stage.
 */
package com.velvera.androidabframework.util;

public enum Environment {
    Production,
    Stage;

    Environment() {
    }

}
