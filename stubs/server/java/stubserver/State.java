package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the stand-in server keeps while it runs that several areas share: the users, their tokens
 * and the reward ledger. Each area keeps the rest of its state in its own route class.
 */
public final class State {

    /** One credit or debit of coins. */
    public static final class Entry {
        public final String kind;
        public final int amount;
        public final LocalDate day;

        Entry(String kind, int amount) {
            this.kind = kind;
            this.amount = amount;
            this.day = LocalDate.now();
        }
    }

    public static final class User {
        public final String id;
        /** Key of the token-keyed cipher (CryptUtils keyed with the user's token). */
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public final List<Entry> ledger = new ArrayList<>();
        private final Set<String> once = ConcurrentHashMap.newKeySet();

        User(String id) {
            this.id = id;
        }

        /** Books amount under kind, unless onceKey was booked before; false then. */
        public synchronized boolean credit(String kind, int amount, String onceKey) {
            if (onceKey != null && !once.add(onceKey)) {
                return false;
            }
            ledger.add(new Entry(kind, amount));
            return true;
        }

        /** Whether onceKey was booked. */
        public boolean booked(String onceKey) {
            return once.contains(onceKey);
        }

        public synchronized int balance() {
            return ledger.stream().mapToInt(e -> e.amount).sum();
        }

        public synchronized int today() {
            return ledger.stream().filter(e -> e.day.equals(LocalDate.now()) && e.amount > 0).mapToInt(e -> e.amount).sum();
        }
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();

    /** The last user that named itself in a request (Req.anyUser). */
    static volatile User last;
    static final Map<String, User> DEVICES = new ConcurrentHashMap<>();

    /** The user with this id, created on first sight; null for a blank id. */
    public static User user(String id) {
        return id == null || id.isEmpty() ? null : USERS.computeIfAbsent(id, User::new);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(100000);

    /** Sign-in stand-in: the user of this device, given a new id on its first sign-in; it is then the last user. */
    public static User signIn(String device) {
        return last = DEVICES.computeIfAbsent(device, d -> {
            String id;
            do {
                id = String.valueOf(NEXT_ID.incrementAndGet());
            } while (USERS.containsKey(id));
            return user(id);
        });
    }
}
