package com.meldevel.functionlib;

public final class R {

    private R(){}
}
