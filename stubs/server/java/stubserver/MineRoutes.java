package stubserver;

import com.google.gson.JsonObject;

/**
 * Mine-tab route INF_ME: the user's profile, the balances computed from the user's reward ledger
 * (balance, all income, today's income), and the menus and banners from the data file.
 */
public final class MineRoutes {

    static void init() {
        Routes.register("INF_ME", MineRoutes::infMe);
    }

    private static Object infMe(Req req) {
        State.User user = req.user();
        if (user == null) {
            return Reply.fail("请先登录");
        }
        JsonObject menu = Data.get("mine").getAsJsonObject();
        String level = menu.remove("levelPic").getAsString();
        int income;
        synchronized (user) {
            income = user.ledger.stream().filter(e -> e.amount > 0).mapToInt(e -> e.amount).sum();
        }
        String page = StubServer.url() + "h5/page.html?openid=" + user.id + "&name=";
        return Reply.ok(Reply.map(
                "userInfo", Reply.map(
                        "info", Reply.map("userLinkUrl", page + "profile", "usercode", user.id, "username", "读者" + user.id,
                                "headurl", StubServer.url() + "img/u" + user.id + ".png", "stLevelPicUrl", level, "shareLevelPicUrl", level),
                        "account", Reply.map("account", String.valueOf(user.balance()), "income", String.valueOf(income),
                                "todayAccount", String.valueOf(user.today()), "accountUrl", page + "account",
                                "incomeUrl", page + "income", "todayAccountUrl", page + "today")),
                "menu", menu));
    }
}
