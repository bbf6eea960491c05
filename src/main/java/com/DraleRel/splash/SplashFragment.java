/*
 * A SplashFragmentBase with no changes, used as the splash screen.
 */
package com.DraleRel.splash;

public class SplashFragment extends SplashFragmentBase {

}
