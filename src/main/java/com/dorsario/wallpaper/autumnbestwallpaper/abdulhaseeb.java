/*
 * Plain data holder with public long and String fields and no methods, so unset fields stay 0 or
 * null.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

public class abdulhaseeb {

    public long paterson, ohas, nora, carver, burden;
    public String lived, banner, exquisite, murugan11, murugan12, murugan13, murugan14, murugan15,
            murugan16, murugan21, murugan22, murugan23, murugan24, murugan25,
            murugan26, murugan31, murugan32, murugan33, murugan34, murugan35,
            murugan36, pranjivan;
}
