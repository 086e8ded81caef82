/* Stand-in for the UC game SDK (sign-in and billing service), not the real library: only the members this project calls. */
package cn.gundam.sdk.shell.open;

/** What a pay event carries. */
public class OrderInfo {
}
