/* Stand-in for the UC game SDK (sign-in and billing service), not the real library: only the members this project calls. */
package cn.gundam.sdk.shell.even;

/** Receives UC's events in its methods annotated with {@link Subscribe}. */
public abstract class SDKEventReceiver {
}
