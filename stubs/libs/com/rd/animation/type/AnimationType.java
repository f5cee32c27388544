package com.rd.animation.type;

/**
 * Stand-in for PageIndicatorView's (com.romandanylyk:pageindicatorview, served by no registry)
 * animation kinds. The app's view state (app.view.ViewOptions) defaults to NONE, the only kind it
 * names; the stand-in indicator does not animate.
 */
public enum AnimationType {
    /**
     * Only NONE; the library adds kinds such as COLOR, SCALE and WORM.
     */
    NONE
}
