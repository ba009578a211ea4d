// Stand-in for the maker's sign-in SDK (com.evrovan.passportsdk), which no registry serves:
// the result codes its login reports.
package com.evrovan.passportsdk;

public class PassportConstant {
    public static final int ERR_CODE_OK = 0;
    public static final int ERR_CODE_LOGIN_FAILED = -1;
    public static final int ERR_CODE_LOGIN_CANCEL = -2;
}
