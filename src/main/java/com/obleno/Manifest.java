package com.obleno;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest
{
    public final static class permission
    {
        /**
         * Permission name is the app package plus ".permission.MAPS_RECEIVE".
         */
        public final static String MAPS_RECEIVE="com.obleno.permission.MAPS_RECEIVE";
    }
}
