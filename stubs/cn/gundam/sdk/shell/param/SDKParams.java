/* Stand-in for the UC game SDK (sign-in and billing service), not the real library: only the members this project calls. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Named parameters of a call. */
public class SDKParams extends HashMap<String, Object> {
}
