/* Stand-in for the UC game SDK (sign-in and billing service), not the real library: only the members this project calls. */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call is made without an activity. */
public class AliLackActivityException extends Exception {
}
