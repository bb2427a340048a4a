/*
 * Stand-in for the game server, which this machine lacks. Run from source:
 * java stubs/GameServer.java PORT. It listens on the loopback address, keeps every state in
 * memory and computes each answer from what the clients send. The messages are those listed at
 * the top of unnamed.NetClient: command id (int), payload length (int), payload.
 * Console (standard input): "battle [ROWS]" (12 rows unless given), "board", "dialog ACTION TEXT".
 */
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

public class GameServer {
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Integer> ids = new HashMap<>();
    static final List<Client> clients = new ArrayList<>();
    /** Friends and the friend requests waiting for an answer, by user id. */
    static final Map<Integer, Set<Integer>> friends = new HashMap<>();
    static final Map<Integer, Set<Integer>> requests = new HashMap<>();

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        Thread console = new Thread(GameServer::console);
        console.setDaemon(true);
        console.start();
        while (true) {
            Client client = new Client(server.accept());
            new Thread(client).start();
        }
    }

    static void console() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                command(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** One console line. */
    static synchronized void command(String line) throws IOException {
        String[] words = line.split(" ", 3);
        if (words[0].equals("board")) {
            List<Client> list = loggedIn();
            if (!list.isEmpty()) {
                startBoard(list.get(0), list.size() > 1 ? list.get(1) : null);
            }
        }
        if (words[0].equals("dialog") && words.length == 3) {
            for (Client c : loggedIn()) {
                c.send(2, payload(words[2], "Đồng ý", words[1], "Đóng", "close"));
            }
        }
        if (words[0].equals("battle")) {
            battle(words.length > 1 ? Integer.parseInt(words[1]) : 12);
        }
    }

    static synchronized List<Client> loggedIn() {
        List<Client> list = new ArrayList<>();
        for (Client c : clients) {
            if (c.id != 0) {
                list.add(c);
            }
        }
        return list;
    }

    /** A payload of ints (Integer) and texts (String, as UTF). */
    static byte[] payload(Object... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object p : parts) {
            if (p instanceof Integer) {
                out.writeInt((Integer) p);
            } else {
                out.writeUTF((String) p);
            }
        }
        return bytes.toByteArray();
    }

    /** Handles one client message. */
    static synchronized void handle(Client c, int command, DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        switch (command) {
            case 1: {
                String account = in.readUTF();
                String password = in.readUTF();
                if (!passwords.containsKey(account)) {
                    passwords.put(account, password);
                    ids.put(account, 100 + ids.size() + 1);
                }
                boolean ok = passwords.get(account).equals(password);
                out.writeBoolean(ok);
                out.writeUTF(ok ? "Đăng nhập thành công" : "Sai mật khẩu");
                out.writeInt(ok ? ids.get(account) : 0);
                if (ok) {
                    c.account = account;
                    c.id = ids.get(account);
                }
                c.send(1, bytes.toByteArray());
                break;
            }
            case 20: { // area chat, to the others in that area
                String area = in.readUTF();
                out.writeInt(c.id);
                out.writeUTF(in.readUTF());
                for (Client o : loggedIn()) {
                    if (o != c && area.equals(o.area)) {
                        o.send(21, bytes.toByteArray());
                    }
                }
                break;
            }
            case 22: { // private chat, to that user alone
                Client to = byId(in.readInt());
                out.writeInt(c.id);
                out.writeUTF(c.account);
                out.writeUTF(in.readUTF());
                if (to != null) {
                    to.send(23, bytes.toByteArray());
                }
                break;
            }
            case 24: { // profile
                int id = in.readInt();
                Client o = byId(id);
                out.writeInt(id);
                out.writeUTF(o == null || o.area == null ? "" : o.area);
                out.writeInt(friends.getOrDefault(id, Set.of()).size());
                c.send(25, bytes.toByteArray());
                break;
            }
            case 26: { // friend request
                Client to = byId(in.readInt());
                if (to != null && to != c) {
                    requests.computeIfAbsent(to.id, k -> new HashSet<>()).add(c.id);
                    out.writeInt(c.id);
                    out.writeUTF(c.account);
                    to.send(27, bytes.toByteArray());
                    c.send(2, payload("Đã gửi lời mời kết bạn tới " + to.account, "", "", "Đóng", "close"));
                }
                break;
            }
            case 28:
            case 29: { // friend confirm / reject
                int from = in.readInt();
                if (requests.getOrDefault(c.id, new HashSet<>()).remove(from)) {
                    if (command == 28) {
                        friends.computeIfAbsent(c.id, k -> new HashSet<>()).add(from);
                        friends.computeIfAbsent(from, k -> new HashSet<>()).add(c.id);
                    }
                    Client o = byId(from);
                    if (o != null) {
                        o.send(2, payload(c.account + (command == 28 ? " đã đồng ý kết bạn" : " đã từ chối kết bạn"), "", "", "Đóng", "close"));
                    }
                }
                break;
            }
            case 30: // logout
                c.id = 0;
                c.account = null;
                break;
            case 10: case 11: case 14:
                city(c, command, in);
                break;
            case 40: case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49:
                wardrobe(c, command, in);
                break;
            case 61: case 64: case 66:
                battle(c, command, in);
                break;
            case 82: case 83: case 84:
                board(c, command, in);
                break;
            default:
                break;
        }
    }

    static Client byId(int id) {
        for (Client c : loggedIn()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    static class Client implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        String account;
        int id;
        Board board;
        /** The area joined (null when none), the position there and the part images sent. */
        String area;
        int x, y;
        final Set<Integer> parts = new HashSet<>();
        /** In a battle: the record (null when none); after it, the rewards not yet added. */
        Dancer dancer;
        int[] reward;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(int command, byte[] payload) throws IOException {
            out.writeInt(command);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }

        public void run() {
            synchronized (GameServer.class) {
                clients.add(this);
            }
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int command = in.readInt();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    handle(this, command, new DataInputStream(new ByteArrayInputStream(payload)));
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                synchronized (GameServer.class) {
                    clients.remove(this);
                    gone(this);
                }
            }
        }
    }

    // city (commands 10-14): areas, positions and moves, avatar parts

    /** The outfit's categories that make the avatar parts front, back, head, body, tail, leg and foot. */
    static final int[] PART_CATEGORIES = {10, 2, 3, 5, 45, 6, 5};

    /**
     * A user's avatar parts from the outfit worn (wardrobe): item id, x, y, width, height, colour.
     * The foot is the body's second walking frame, under the negated id, worn or not; a part not
     * worn is a one-pixel dot under the category's id.
     */
    static int[][] parts(int id) {
        Player p = players.computeIfAbsent(id, k -> new Player());
        int[][] parts = new int[7][];
        for (int i = 0; i < 7; i++) {
            int cat = PART_CATEGORIES[i];
            Integer item = p.worn.get(cat);
            int[] s = SHAPES[kind(cat * 100)];
            int part = (item == null ? cat : item) * (i == 6 ? -1 : 1);
            parts[i] = item == null ? new int[]{part, s[2] - 12, s[3], 1, 1, 0}
                    : new int[]{part, s[2] - 12, s[3], s[0], s[1], itemColour(item)};
        }
        return parts;
    }

    static List<Client> inArea(String area) {
        List<Client> list = new ArrayList<>();
        for (Client o : loggedIn()) {
            if (area.equals(o.area)) {
                list.add(o);
            }
        }
        return list;
    }

    static void writeUser(DataOutputStream out, Client u) throws IOException {
        out.writeInt(u.id);
        out.writeUTF(u.account);
        out.writeInt(u.x);
        out.writeInt(u.y);
        for (int[] p : parts(u.id)) {
            out.writeInt(p[0]);
            out.writeInt(p[1]);
            out.writeInt(p[2]);
        }
    }

    /** Sends c the images of u's parts that c has not had yet. */
    static void sendParts(Client c, Client u) throws IOException {
        for (int[] p : parts(u.id)) {
            if (c.parts.add(p[0])) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(p[0]);
                writeImage(out, p[3], p[4], p[5]);
                c.send(13, bytes.toByteArray());
            }
        }
    }

    /** c leaves its area; the others there are told. */
    static void leave(Client c) throws IOException {
        if (c.area != null) {
            String area = c.area;
            c.area = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(c.id);
            for (Client o : inArea(area)) {
                o.send(11, bytes.toByteArray());
            }
        }
    }

    static void city(Client c, int command, DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (command == 10) {
            leave(c);
            c.area = in.readUTF();
            if (c.y == 0) {
                c.x = 170 + c.id % 4 * 10;
                c.y = 230;
            }
            List<Client> users = inArea(c.area);
            out.writeInt(users.size());
            for (Client u : users) {
                writeUser(out, u);
            }
            c.send(10, bytes.toByteArray());
            bytes.reset();
            writeUser(out, c);
            for (Client u : users) {
                sendParts(c, u);
                if (u != c) {
                    u.send(12, bytes.toByteArray());
                    sendParts(u, c);
                }
            }
        } else if (command == 11) {
            leave(c);
        } else if (command == 14 && c.area != null) {
            int mode = in.readInt();
            c.x = in.readInt();
            c.y = in.readInt();
            out.writeInt(c.id);
            out.writeInt(mode);
            out.writeInt(c.x);
            out.writeInt(c.y);
            for (Client o : inArea(c.area)) {
                if (o != c) {
                    o.send(14, bytes.toByteArray());
                }
            }
        }
    }

    // wardrobe and account (commands 40-49): a catalogue per category, each player's items, outfit and gold

    static final int[] CATEGORIES = {2, 3, 5, 6, 45, 10};
    static final String[] KINDS = {"Mặt", "Tóc", "Áo", "Quần", "Cánh", "Cầm tay"};
    /** Per category: image width and height, place on the avatar (x, y). */
    static final int[][] SHAPES = {{16, 14, 22, 6}, {22, 8, 19, 0}, {22, 16, 19, 20}, {20, 14, 20, 36}, {36, 26, 12, 8}, {8, 14, 42, 22}};
    /** The outfit's parts in the order of command 42 (0: the accessory, which no category fills). */
    static final int[] SLOTS = {0, 2, 45, 10, 3, 5, 6};
    static final Map<Integer, Player> players = new HashMap<>();

    /** A player's items (ids: category * 100 + 1..12), worn item per category, gold and coins. */
    static class Player {
        final Set<Integer> owned = new TreeSet<>();
        final Map<Integer, Integer> worn = new HashMap<>();
        int gold, coin, level = 1, exp, group;

        Player() {
            for (int cat : CATEGORIES) {
                for (int n = 1; n <= 12; n++) {
                    owned.add(cat * 100 + n);
                }
                worn.put(cat, cat * 100 + 1);
            }
        }
    }

    static int kind(int id) {
        for (int k = 0; k < CATEGORIES.length; k++) {
            if (CATEGORIES[k] == id / 100) {
                return k;
            }
        }
        return 0;
    }

    static int price(int id) {
        return 10 * (id % 100) + 5 * kind(id);
    }

    static int premium(int id) {
        return id % 100 % 3 == 0 ? id % 100 : 0;
    }

    /** PNG length and bytes of a one-colour image w x h. */
    static void writeImage(DataOutputStream out, int w, int h, int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        out.writeInt(png.size());
        png.writeTo(out);
    }

    static int itemColour(int id) {
        return java.awt.Color.HSBtoRGB((id % 100) / 12f + kind(id) / 6f, 0.7f, 0.9f);
    }

    static void writeItemImage(DataOutputStream out, int id) throws IOException {
        int[] s = SHAPES[kind(id)];
        writeImage(out, s[0], s[1], itemColour(id));
    }

    static String accountOf(int id) {
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            if (e.getValue() == id) {
                return e.getKey();
            }
        }
        return "";
    }

    static void wardrobe(Client c, int command, DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Player p = players.computeIfAbsent(c.id, k -> new Player());
        int id = command == 43 ? 0 : in.readInt();
        int cat = id / 100;
        switch (command) {
            case 40: {
                List<Integer> items = new ArrayList<>();
                for (int item : p.owned) {
                    if (item / 100 == id) {
                        items.add(item);
                    }
                }
                out.writeInt(items.size());
                for (int item : items) {
                    int[] s = SHAPES[kind(item)];
                    out.writeInt(item);
                    out.writeInt(s[2]);
                    out.writeInt(s[3]);
                    out.writeUTF(KINDS[kind(item)] + " " + item % 100);
                    out.writeInt(price(item));
                    out.writeInt(premium(item));
                    out.writeUTF(KINDS[kind(item)]);
                }
                c.send(40, bytes.toByteArray());
                for (int item : items) {
                    ByteArrayOutputStream one = new ByteArrayOutputStream();
                    DataOutputStream o = new DataOutputStream(one);
                    o.writeInt(item);
                    writeItemImage(o, item);
                    c.send(41, one.toByteArray());
                }
                return;
            }
            case 42: {
                Player q = players.computeIfAbsent(id, k -> new Player());
                for (int slot : SLOTS) {
                    Integer item = q.worn.get(slot);
                    out.writeBoolean(item != null);
                    if (item != null) {
                        int[] s = SHAPES[kind(item)];
                        out.writeInt(item);
                        out.writeInt(s[2]);
                        out.writeInt(s[3]);
                        writeItemImage(out, item);
                    }
                }
                break;
            }
            case 43: {
                String old = in.readUTF();
                String now = in.readUTF();
                boolean ok = passwords.get(c.account).equals(old);
                if (ok) {
                    passwords.put(c.account, now);
                }
                out.writeUTF(ok ? "Đổi mật khẩu thành công" : "Mật khẩu cũ không đúng");
                break;
            }
            case 44:
                if (p.owned.contains(id)) {
                    p.worn.put(cat, id);
                }
                break;
            case 45:
                if ((cat == 45 || cat == 10) && p.worn.get(cat) != null && p.worn.get(cat) == id) {
                    p.worn.remove(cat);
                }
                break;
            case 46:
                out.writeInt(price(id));
                out.writeInt(premium(id));
                break;
            case 47:
                if (p.owned.remove(id)) {
                    p.gold += price(id);
                    p.coin += premium(id);
                    p.worn.remove(cat, id);
                }
                break;
            case 48:
                out.writeUTF("Đã nhận yêu cầu kích hoạt của " + accountOf(id));
                break;
            case 49: {
                Player q = players.computeIfAbsent(id, k -> new Player());
                out.writeUTF(accountOf(id));
                out.writeInt(q.level);
                out.writeInt(q.exp);
                out.writeInt(q.group);
                writeImage(out, 48, 48, 0x3366CC);
                break;
            }
        }
        c.send(command, bytes.toByteArray());
    }

    // battle (commands 60-66): the players logged in (up to four) and one NPC dance the same rows

    /** A participant's record: total, combo, rows by grade (0 fail to 3 perfect), last row recorded. */
    static class Dancer {
        final int id;
        final String name;
        int total, combo, row = -1;
        final int[] grades = new int[4];

        Dancer(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final List<Client> battlers = new ArrayList<>();
    static int[][] battleRows;
    static int battleSeed;
    /** The NPC's grade for each row in turn, drawn from the seed. */
    static Random npcGrades;
    static Dancer npc;

    /** Console "battle [rows]": the rows (3 to 7 codes) and the bonus row (7) from a seed; 60 to each. */
    static void battle(int count) throws IOException {
        battleSeed = new Random().nextInt(1000000);
        Random random = new Random(battleSeed);
        npcGrades = new Random(battleSeed);
        battleRows = new int[count + 1][7];
        for (int r = 0; r <= count; r++) {
            for (int i = 0, n = r == count ? 7 : 3 + random.nextInt(5); i < n; i++) {
                battleRows[r][i] = 1 + random.nextInt(12);
            }
        }
        npc = new Dancer(1, "DJ Mèo");
        battlers.clear();
        for (Client c : loggedIn()) {
            if (battlers.size() < 4) {
                c.dancer = new Dancer(c.id, c.account);
                battlers.add(c);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Bài " + (battleSeed % 30 + 1));
        out.writeInt(90 + battleSeed % 60);
        out.writeInt(count * 5);
        out.writeInt(battleSeed);
        out.writeInt(count);
        for (int[] row : battleRows) { // the rows, then the bonus row
            for (int code : row) {
                out.writeByte(code);
            }
        }
        out.writeInt(battlers.size() + 1);
        for (Dancer d : dancers()) {
            out.writeInt(d.id);
            out.writeUTF(d.name);
            out.writeBoolean(d == npc);
            writeImage(out, 30, 40, java.awt.Color.HSBtoRGB(d.id / 7f, 0.6f, 0.9f));
        }
        for (Client c : battlers) {
            c.send(60, bytes.toByteArray());
        }
    }

    static List<Dancer> dancers() {
        List<Dancer> all = new ArrayList<>();
        for (Client c : battlers) {
            all.add(c.dancer);
        }
        all.add(npc);
        return all;
    }

    /** Adds a graded row to a record and sends 62 to every battler. */
    static void score(Dancer d, int grade, int points) throws IOException {
        d.total += points;
        d.combo = grade > 0 ? d.combo + 1 : 0;
        d.grades[grade]++;
        for (Client b : battlers) {
            b.send(62, payload(d.id, grade, d.total, d.combo));
        }
    }

    static void battle(Client c, int command, DataInputStream in) throws IOException {
        if (command == 66 && c.reward != null) { // the rewards go to the player
            Player p = players.computeIfAbsent(c.id, k -> new Player());
            p.gold += c.reward[0];
            p.coin += c.reward[1];
            p.exp += c.reward[2];
            p.owned.add(c.reward[3]);
            c.reward = null;
        }
        if (c.dancer == null) {
            return;
        }
        if (command == 64) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(c.id);
            out.writeUTF(in.readUTF());
            for (Client b : battlers) {
                b.send(64, bytes.toByteArray());
            }
        }
        int round = command == 61 ? in.readInt() : -1;
        if (round > c.dancer.row) {
            in.skipBytes(11); // the codes and the seed
            c.dancer.row = round;
            score(c.dancer, in.readInt(), in.readInt());
            if (round > npc.row) { // the NPC dances the row too: its grade drawn from the seed
                npc.row = round;
                int grade = npcGrades.nextInt(4), codes = 0;
                for (int code : battleRows[round]) {
                    codes += code == 0 ? 0 : 1;
                }
                score(npc, grade, grade * 10 * codes);
            }
            Dancer leader = npc;
            for (Dancer d : dancers()) {
                leader = d.total > leader.total ? d : leader;
            }
            for (Client b : battlers) {
                for (Dancer d : dancers()) {
                    b.send(63, payload(d.id, d == leader ? 1 : 0));
                }
            }
            endBattle();
        }
    }

    /**
     * Once every battler that danced has recorded the last row: 65 to each (the rows, won, the
     * rewards, kept for 66), and the battle is over.
     */
    static void endBattle() throws IOException {
        int players = 0;
        for (Client b : battlers) {
            if (b.dancer.row >= 0 && b.dancer.row < battleRows.length - 2) {
                return;
            }
            players += b.dancer.total;
        }
        if (npc == null || npc.row < battleRows.length - 2) {
            return;
        }
        boolean won = players > npc.total;
        int kind = battleSeed % CATEGORIES.length;
        for (Client b : battlers) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(battlers.size() + 1);
            for (Dancer d : dancers()) {
                for (int v : new int[] {d.id, d.grades[3], d.grades[2], d.grades[1], d.grades[0], d.total, d.total / 20}) {
                    out.writeInt(v);
                }
            }
            out.writeInt(won ? 1 : 0);
            b.reward = new int[] {b.dancer.total / 10 + (won ? 50 : 0), won ? 2 : 0, b.dancer.total / 20,
                    CATEGORIES[kind] * 100 + 13 + battleSeed % 5};
            out.writeInt(3);
            for (int v : new int[] {0, b.reward[0], 0, 2, b.reward[1], 0, 3, 1, kind}) {
                out.writeInt(v);
            }
            b.send(65, bytes.toByteArray());
        }
        for (Client b : battlers) {
            b.dancer = null;
        }
        battlers.clear();
        npc = null;
    }

    // board (commands 80-85): two players swap gems on an 8x8 board; with one player the stand-in
    // takes the other seat and passes its turns. Cells are 8 * row + column, gems 1-6, 0 empty.

    static final Random random = new Random();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    /** A board's falls end (and it takes keys again) about 0.8 s after the last refill it gets. */
    static final int SETTLE_MS = 1200;

    static class Board {
        final int[] gems = new int[64];
        Client[] seats; // null: the stand-in
        int[] ids;
        int turn; // the seat to move
        int[] before; // the board before the move being made, else null
        int from, to;
    }

    static void startBoard(Client first, Client second) {
        Board b = new Board();
        b.seats = new Client[] {first, second};
        b.ids = new int[] {first.id, second == null ? 0 : second.id};
        int[] all = new int[128];
        for (int cell = 0; cell < 64; cell++) {
            do {
                b.gems[cell] = 1 + random.nextInt(6);
            } while (runAt(b.gems, cell));
            all[2 * cell] = cell;
            all[2 * cell + 1] = b.gems[cell];
        }
        for (Client c : b.seats) {
            if (c != null) {
                c.board = b;
                tell(b, c, 80, b.ids[0], b.ids[1], b.ids[0]);
                tell(b, c, 81, withCount(all));
            }
        }
        // the waiting player's board takes keys once it settles: it is told again whose turn it is
        later(SETTLE_MS, () -> tell(b, b.seats[1], 85, b.ids[b.turn], -1, -1));
    }

    static void board(Client c, int command, DataInputStream in) throws IOException {
        Board b = c.board;
        if (b == null || b.seats[b.turn] != c) {
            return; // only the player to move
        }
        int[] g = b.gems;
        if (command == 82 && b.before == null) {
            int x = in.readInt();
            int y = in.readInt();
            if (x < 0) {
                pass(b);
            } else if (Math.abs(x / 8 - y / 8) + Math.abs(x % 8 - y % 8) == 1) {
                int[] before = g.clone();
                swap(g, x, y);
                if (runAt(g, x) || runAt(g, y)) {
                    b.before = before;
                    b.from = x;
                    b.to = y;
                } else {
                    swap(g, x, y); // no run: the client undoes it too
                }
            }
        } else if (command == 83 && b.before != null) {
            in.readInt();
            in.readInt();
            for (int n = in.readInt(); n > 0; n--) {
                g[in.readInt()] = 0;
                in.readInt();
            }
        } else if (command == 84 && b.before != null) {
            in.readInt();
            for (int col = 0; col < 8; col++) { // the gems above the emptied cells fall
                for (int row = 7, to = 7; row >= 0; row--) {
                    int v = g[row * 8 + col];
                    if (v != 0) {
                        g[row * 8 + col] = 0;
                        g[to-- * 8 + col] = v;
                    }
                }
            }
            int[] drawn = new int[2 * in.readInt()];
            for (int n = 0; n < drawn.length; n += 2) {
                drawn[n] = in.readInt();
                drawn[n + 1] = g[drawn[n]] = 1 + random.nextInt(6);
            }
            tell(b, c, 81, withCount(drawn));
            if (!hasRun(g)) {
                endMove(b);
            } // else the mover's board clears the new runs (83, 84) again
        }
    }

    /** The other player gets the changed cells, the swap to replay and the turn; the mover, once settled, the turn. */
    static void endMove(Board b) {
        int mover = b.turn;
        b.turn = 1 - mover;
        List<Integer> changed = new ArrayList<>();
        for (int cell = 0; cell < 64; cell++) {
            if (b.gems[cell] != b.before[cell]) {
                changed.add(cell);
                changed.add(b.gems[cell]);
            }
        }
        b.before = null;
        int next = b.ids[b.turn], from = b.from, to = b.to;
        tell(b, b.seats[b.turn], 81, withCount(changed.stream().mapToInt(Integer::intValue).toArray()));
        tell(b, b.seats[b.turn], 85, next, from, to);
        later(SETTLE_MS, () -> tell(b, b.seats[mover], 85, next, from, to));
        standInPasses(b, 2 * SETTLE_MS);
    }

    /** The player to move passes (15 s idle, or the stand-in's turn). */
    static void pass(Board b) {
        b.turn = 1 - b.turn;
        for (Client c : b.seats) {
            tell(b, c, 85, b.ids[b.turn], -1, -1);
        }
        standInPasses(b, SETTLE_MS);
    }

    static void standInPasses(Board b, int ms) {
        int turn = b.turn;
        if (b.seats[turn] == null) {
            later(ms, () -> {
                if (b.turn == turn) {
                    pass(b);
                }
            });
        }
    }

    static void later(int ms, Runnable task) {
        timer.schedule(() -> {
            synchronized (GameServer.class) {
                task.run();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static void swap(int[] g, int x, int y) {
        int v = g[x];
        g[x] = g[y];
        g[y] = v;
    }

    /** Whether the cell is in a line of three or more equal gems, across or down. */
    static boolean runAt(int[] g, int cell) {
        int v = g[cell], r = cell / 8, c = cell % 8;
        if (v == 0) {
            return false;
        }
        int left = c, right = c, up = r, down = r;
        while (left > 0 && g[r * 8 + left - 1] == v) left--;
        while (right < 7 && g[r * 8 + right + 1] == v) right++;
        while (up > 0 && g[(up - 1) * 8 + c] == v) up--;
        while (down < 7 && g[(down + 1) * 8 + c] == v) down++;
        return right - left >= 2 || down - up >= 2;
    }

    static boolean hasRun(int[] g) {
        for (int cell = 0; cell < 64; cell++) {
            if (runAt(g, cell)) {
                return true;
            }
        }
        return false;
    }

    static int[] withCount(int[] values) {
        int[] all = new int[values.length + 1];
        all[0] = values.length;
        System.arraycopy(values, 0, all, 1, values.length);
        return all;
    }

    /** Sends ints to a player still at this board; a closed connection is left to its reader. */
    static void tell(Board b, Client c, int command, int... values) {
        if (c == null || c.board != b) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int v : values) {
                out.writeInt(v);
            }
            c.send(command, bytes.toByteArray());
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A client's connection closed. */
    static void gone(Client c) {
        try {
            leave(c);
            if (battlers.remove(c)) {
                endBattle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
