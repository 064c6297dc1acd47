// Part of the stand-in backend (see Server): play-time metering. Each user starts with a trial allowance; UpdateTime
// {useTime: ms}, sent by the drawing screens as they close, takes the time used off it. The time left (ms) is kept in
// User.state under "remainingTime" and read with PlayTime.remaining(user), e.g. for HomeData's remainingTime.
package backend;

public class PlayTime {
    static final int ALLOWANCE = 30 * 60 * 1000;

    static void register() {
        Nlu.action("UpdateTime", r -> {
            long used;
            try {
                used = Math.max(0, (long) Double.parseDouble(r.str("useTime")));
            } catch (NumberFormatException e) {
                return Json.map("code", 1, "message", "useTime 不是毫秒数");
            }
            r.user.state.compute("remainingTime", (k, left) -> (int) Math.max(0, (left == null ? ALLOWANCE : (int) left) - used));
            return Json.map("code", 0, "remainingTime", remaining(r.user));
        });
    }

    /** The user's play time left, in ms. */
    public static int remaining(Users.User u) {
        return (int) u.state.getOrDefault("remainingTime", ALLOWANCE);
    }
}
