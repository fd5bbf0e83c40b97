/*
 * Exposes a custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.test;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE="com.dynasty.hero.an.permission.C2D_MESSAGE";
  }
}
