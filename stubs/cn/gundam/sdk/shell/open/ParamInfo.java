/* Stand-in for the UC game SDK (sign-in and billing service), not the real library: only the members this project calls. */
package cn.gundam.sdk.shell.open;

/** The game's id and orientation, handed to the SDK's init. */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
