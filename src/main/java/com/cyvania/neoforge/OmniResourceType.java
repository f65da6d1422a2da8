/*
 * Resource match kinds: PRECISE, FUZZY and MOD, then numbered TAG0 through TAG28.
 */
package com.cyvania.neoforge;

public enum OmniResourceType {
    PRECISE,
    FUZZY,
    MOD,

    /**
     * TAGn sits at ordinal n + 3; for example, TAG0 is 3.
     */
    TAG0,
    TAG1
    ,TAG2
    ,TAG3
    ,TAG4
    ,TAG5
    ,TAG6
    ,TAG7
    ,TAG8
    ,TAG9
    ,TAG10
    ,TAG11
    ,TAG12
    ,TAG13
    ,TAG14
    ,TAG15
    ,TAG16
    ,TAG17
    ,TAG18
    ,TAG19
    ,TAG20
    ,TAG21
    ,TAG22
    ,TAG23
    ,TAG24
    ,TAG25
    ,TAG26
    ,TAG27
    ,TAG28

}
