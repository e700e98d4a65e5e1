// Stand-in for the app's REST server (every call in api/RalviLinClient) and for the Pusher realtime
// service (see Realtime), run in-process. State lives in memory; confirmation codes and password
// resets are printed on System.out in place of SMS and mail.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Backend {
    private static final String MISSING_AVATAR = "/avatars/profile/missing.png";
    private static final String COMPLETE = "SIGNUP_COMPLETE";
    private static final int MESSAGES_PER_PAGE = 20;
    private static final DateTimeFormatter BEFORE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.US);

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Section> sections;
    private final List<Group> emojiGroups;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<Integer, Chat>();
    /** Served images by path: emoji placeholders and uploads. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** "METHOD target" of every request, in order of arrival. */
    private final List<String> requests = new ArrayList<String>();
    private final HttpLite http;
    private final Realtime realtime;
    private final String base;
    private int messageIds;

    /** Starts REST on the port (0 = any free one) and the realtime websocket on a free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        sections = Arrays.asList(read("/backend/class_sections.json", Section[].class));
        emojiGroups = Arrays.asList(read("/backend/emoji_groups.json", Group[].class));
        for (Group g : emojiGroups) {
            files.put("/emoji_groups/" + g.id + ".png", png(g.color));
            for (Emoji e : g.emojis) files.put("/emojis/" + e.id + ".png", png(e.color));
        }
        http = new HttpLite(port, this::handle);
        base = "http://127.0.0.1:" + http.getPort();
        realtime = new Realtime(0);
        realtime.start();
        try {
            while (realtime.getPort() <= 0) Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return http.getPort();
    }

    public int getWsPort() {
        return realtime.getPort();
    }

    public void stop() {
        try {
            http.stop();
            realtime.stop(1000);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest phone or email confirmation code sent to the user, as printed. */
    public synchronized String lastCode(String username) {
        User u = byName(username);
        return u == null ? null : u.lastCode;
    }

    /** Every request so far, as "METHOD target" (path and query string). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    // ---- HTTP ----

    private synchronized HttpLite.Resp handle(Req r) {
        requests.add(r.method + " " + r.target);
        if (!r.path.startsWith("/api/v1/")) {
            byte[] file = files.get(r.path);
            return file == null ? json(404, errors("Not found"))
                    : new HttpLite.Resp(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        }
        r.parse();
        r.route(r.path.substring("/api/v1/".length()));
        try {
            HttpLite.Resp resp = json(200, route(r));
            if (r.totalPages != null) {
                resp.headerName = "X-Pagination";
                resp.headerValue = "{\"total_pages\":" + r.totalPages + "}";
            }
            return resp;
        } catch (Fail f) {
            return json(f.status, errors(f.getMessage()));
        }
    }

    private Object route(Req r) {
        if (r.on("POST", "users")) return createUser(r.param("api_v1_user[username]"), r.param("api_v1_user[password]"));
        if (r.on("POST", "users/sign_in")) {
            User u = byName(r.param("username"));
            if (u == null || !u.password.equals(r.param("password"))) throw new Fail(401, "Invalid username or password");
            return self(u);
        }
        if (r.on("POST", "users/password")) {
            User u = byName(r.param("username"));
            if (u == null) throw new Fail(404, "Username not found");
            System.out.println("[backend] password reset requested for " + u.username + ", reset token " + token());
            return one("message", "Reset instructions sent");
        }

        User me = auth(r);
        if (r.on("GET", "users/#")) return self(own(r, me));
        if (r.on("PUT", "users/#/phone")) return sendPhoneCode(own(r, me), r.param("user[phone_number]"));
        if (r.on("PUT", "users/#/email")) return sendEmailCode(own(r, me), r.param("user[email]"));
        if (r.on("PUT", "users/#")) return updateUser(own(r, me), r);
        if (r.on("POST", "users/#/block")) {
            User u = user(r.id(0));
            if (u != me) me.blocked.add(u.id);
            return self(me);
        }
        if (r.on("DELETE", "users/#/block")) {
            me.blocked.remove(r.id(0));
            return self(me);
        }

        if (r.on("GET", "class_sections")) {
            String[] words = words(r.param("q"));
            List<Object> found = new ArrayList<Object>();
            for (Section s : sections) {
                if (!me.sections.contains(s.id) && matches(s.text(), words)) found.add(sectionJson(s));
            }
            Map<String, Object> json = self(me);
            json.put("potential_class_sections", found);
            return json;
        }
        if (r.on("GET", "class_sections/my")) return self(me);
        if (r.on("PUT", "class_sections/add/#")) {
            me.sections.add(section(r.id(0)).id);
            return self(me);
        }
        if (r.on("DELETE", "class_sections/#")) {
            me.sections.remove(r.id(0));
            return self(me);
        }

        if (r.on("GET", "class_chats/class_section/#")) {
            Section s = section(r.id(0));
            List<Object> list = new ArrayList<Object>();
            for (Chat c : byActivity(chats.values())) {
                if (s.id.equals(c.section)) list.add(chatSummary(c, me));
            }
            return one("class_chats", page(r, list));
        }
        if (r.on("POST", "class_chats/class_section/#")) {
            Chat c = newChat(section(r.id(0)).id, r.param("chat[default_name]"), me, new ArrayList<Integer>());
            return one("class_chats", list(chatSummary(c, me)));
        }
        if (r.on("GET", "chats")) {
            List<Object> list = new ArrayList<Object>();
            for (Chat c : byActivity(chats.values())) {
                State st = c.states.get(me.id);
                if (c.section == null && st != null && !st.hidden) list.add(stateJson(c, me));
            }
            return one("user_chat_states", page(r, list));
        }
        if (r.on("POST", "chats")) {
            Chat c = newChat(null, r.param("chat[default_name]"), me, ids(r.param("users")));
            return one("user_chat_states", list(stateJson(c, me)));
        }
        if (r.on("GET", "chats/#")) {
            Chat c = chat(r.id(0));
            List<Object> mine = c.states.containsKey(me.id)
                    ? list(stateJson(c, me)) : list();
            Map<String, Object> json = one("class_chat_states", c.section != null ? mine : list());
            json.put("user_chat_states", c.section == null ? mine : list());
            return json;
        }
        if (r.on("PUT", "chats/#/state")) {
            Chat c = chat(r.id(0));
            State st = member(c, me);
            String name = r.param("chat_state[chat_name]");
            String push = r.param("chat_state[push_enabled]");
            if (!blank(name)) st.name = name.trim();
            if (push != null) st.push = push.equals("1") || push.equalsIgnoreCase("true");
            return chatAnswer(c, me);
        }
        if (r.on("PUT", "chats/#/hide")) {
            Chat c = chat(r.id(0));
            member(c, me).hidden = true;
            return chatAnswer(c, me);
        }
        if (r.on("DELETE", "chats/#/state")) {
            Chat c = chat(r.id(0));
            member(c, me);
            c.states.remove(me.id);
            return chatAnswer(c, me);
        }
        if (r.on("PUT", "chats/#/add_members")) {
            Chat c = chat(r.id(0));
            if (c.section == null) member(c, me);
            for (Integer id : ids(r.param("user_ids"))) {
                if (users.containsKey(id) && !c.states.containsKey(id)) c.states.put(id, new State(c.name));
            }
            return chatAnswer(c, me);
        }
        if (r.on("GET", "chats/#/members")) return chatJson(visible(chat(r.id(0)), me), me);
        if (r.on("GET", "chats/#/invitable_friends")) {
            Chat c = visible(chat(r.id(0)), me);
            List<Integer> invitable = new ArrayList<Integer>(me.friends);
            invitable.removeAll(c.states.keySet());
            return one("invitable_to_chat", members(invitable, me));
        }
        if (r.on("GET", "chats/#/messages")) return messages(visible(chat(r.id(0)), me), me, r.param("before"));
        if (r.on("POST", "chats/#/messages")) return postMessage(chat(r.id(0)), me, r);
        if (r.on("PUT", "chats/#/events/read/#")) {
            Chat c = chat(r.id(0));
            State st = member(c, me);
            st.lastRead = Math.max(st.lastRead, r.id(1));
            return stateJson(c, me);
        }
        if (r.on("POST", "chats/#/events/typing")) {
            Chat c = chat(r.id(0));
            member(c, me);
            Map<String, Object> typing = one("chat_id", c.id);
            typing.put("created_at", now().toString());
            typing.put("user", member(me, me));
            realtime.trigger("chat." + c.id, "is-typing", gson.toJson(typing));
            return typing;
        }

        if (r.on("GET", "emojis")) {
            List<Object> groups = new ArrayList<Object>();
            for (Group g : emojiGroups) {
                Map<String, Object> json = one("id", g.id);
                json.put("name", g.name);
                json.put("image_url", base + "/emoji_groups/" + g.id + ".png");
                List<Object> emojis = new ArrayList<Object>();
                for (Emoji e : g.emojis) emojis.add(emojiJson(e));
                json.put("emojis", emojis);
                groups.add(json);
            }
            return groups;
        }

        if (r.on("GET", "friends")) {
            Map<String, Object> json = friends(me);
            json.put("recommended_friends", recommended(me));
            return json;
        }
        if (r.on("GET", "friends/recommended")) return one("recommended_friends", recommended(me));
        if (r.on("GET", "friends/search")) {
            String[] words = words(r.param("q"));
            List<Object> found = new ArrayList<Object>();
            for (User u : users.values()) {
                if (u != me && COMPLETE.equals(u.state)
                        && matches((u.firstName + " " + u.lastName + " " + u.username).toLowerCase(), words)) {
                    found.add(member(u, me));
                }
            }
            return one("searched_for_friends", found);
        }
        if (r.on("POST", "friends/search_address_book")) {
            String[] entries = words(r.param("q"));
            List<Object> found = new ArrayList<Object>();
            for (User u : users.values()) {
                if (u == me || !COMPLETE.equals(u.state)) continue;
                for (String entry : entries) {
                    if (entry.contains("@") ? entry.equalsIgnoreCase(u.email) : sameNumber(entry, u.phone)) {
                        found.add(member(u, me));
                        break;
                    }
                }
            }
            return one("searched_for_friends", found);
        }
        if (r.on("POST", "friends")) {
            for (Integer id : ids(r.param("ids"))) {
                if (users.containsKey(id) && id != me.id) me.friends.add(id);
            }
            return friends(me);
        }
        if (r.on("DELETE", "friends/#")) {
            me.friends.remove(r.id(0));
            return friends(me);
        }
        throw new Fail(404, "Not found");
    }

    // ---- accounts ----

    private Object createUser(String username, String password) {
        if (blank(username) || blank(password)) throw new Fail(422, "Username and password can't be blank");
        if (byName(username) != null) throw new Fail(422, "Username has already been taken");
        User u = new User();
        u.id = users.size() + 1;
        u.username = username.trim();
        u.password = password;
        u.token = token();
        users.put(u.id, u);
        return self(u);
    }

    private Object sendPhoneCode(User me, String phone) {
        if (blank(phone)) throw new Fail(422, "Phone number can't be blank");
        me.phone = phone.trim();
        me.phoneCode = code(me, "phone code for " + me.username);
        advance(me, "SENT_PHONE_NUMBER_CONFIRMATION");
        return self(me);
    }

    private Object sendEmailCode(User me, String email) {
        if (blank(email)) throw new Fail(422, "Email can't be blank");
        setEmail(me, email.trim());
        me.emailCode = code(me, "email code for " + me.username + " (" + me.email + ")");
        advance(me, "SENT_EMAIL_ADDRESS_CONFIRMATION");
        return self(me);
    }

    /** PUT users/{id}: a phone or email code, otherwise the multipart profile update. */
    private Object updateUser(User me, Req r) {
        String pin = r.param("user[entered_phone_number_confirmation]");
        if (pin != null) {
            checkCode(me.phoneCode, pin);
            me.phoneCode = null;
            advance(me, "CONFIRMED_PHONE_NUMBER");
            return self(me);
        }
        pin = r.param("user[entered_email_confirmation]");
        if (pin != null) {
            checkCode(me.emailCode, pin);
            me.emailCode = null;
            me.student = true;
            advance(me, "CONFIRMED_EMAIL_ADDRESS");
            return self(me);
        }
        me.firstName = r.param("user[first_name]");
        me.lastName = r.param("user[last_name]");
        if (!blank(r.param("user[email]"))) setEmail(me, r.param("user[email]").trim());
        me.hideEmail = "1".equals(r.param("user[hide_email]"));
        byte[] avatar = r.files.get("user[avatar]");
        if (avatar != null) me.avatar = store(avatar, r.fileNames.get("user[avatar]"));
        me.state = COMPLETE;
        return self(me);
    }

    private static void setEmail(User u, String email) {
        if (!email.equalsIgnoreCase(String.valueOf(u.email))) {
            u.email = email;
            u.student = false;
        }
    }

    private String code(User u, String what) {
        u.lastCode = String.format("%05d", random.nextInt(100000));
        System.out.println("[backend] " + what + ": " + u.lastCode);
        return u.lastCode;
    }

    private static void checkCode(String expected, String entered) {
        if (expected == null || !expected.equalsIgnoreCase(entered.trim())) throw new Fail(422, "Invalid confirmation code");
    }

    /** Sign-up moves forward; a finished account stays SIGNUP_COMPLETE. */
    private static void advance(User u, String state) {
        if (!COMPLETE.equals(u.state)) u.state = state;
    }

    private User auth(Req r) {
        String header = r.headers.get("authorization");
        String token = header == null || !header.contains("token=") ? "" : header.substring(header.indexOf("token=") + 6);
        for (User u : users.values()) {
            if (u.token.equals(token)) return u;
        }
        throw new Fail(401, "Invalid authentication token");
    }

    private static User own(Req r, User me) {
        if (r.id(0) != me.id) throw new Fail(403, "Not allowed");
        return me;
    }

    private User byName(String username) {
        for (User u : users.values()) {
            if (username != null && u.username.equalsIgnoreCase(username.trim())) return u;
        }
        return null;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "User not found");
        return u;
    }

    private String token() {
        return new BigInteger(130, random).toString(32);
    }

    // ---- friends ----

    private Map<String, Object> friends(User me) {
        return one("friends", members(me.friends, me));
    }

    /** People who share a class section with me and are neither friends nor blocked. */
    private List<Object> recommended(User me) {
        List<Object> list = new ArrayList<Object>();
        for (User u : users.values()) {
            if (u != me && !me.friends.contains(u.id) && !me.blocked.contains(u.id)
                    && !Collections.disjoint(u.sections, me.sections)) {
                list.add(member(u, me));
            }
        }
        return list;
    }

    /** An address-book number (digits, maybe with a country code) against a user's phone. */
    private static boolean sameNumber(String entry, String phone) {
        String a = entry.replaceAll("\\D", "");
        String b = phone == null ? "" : phone.replaceAll("\\D", "");
        return !a.isEmpty() && !b.isEmpty() && a.endsWith(b);
    }

    // ---- chats ----

    private Chat newChat(Integer section, String name, User creator, List<Integer> others) {
        if (blank(name)) throw new Fail(422, "Name can't be blank");
        Chat c = new Chat();
        c.id = chats.size() + 1;
        c.section = section;
        c.name = name.trim();
        c.createdAt = now();
        c.states.put(creator.id, new State(c.name));
        for (Integer id : others) {
            if (users.containsKey(id) && !c.states.containsKey(id)) c.states.put(id, new State(c.name));
        }
        chats.put(c.id, c);
        return c;
    }

    private Chat chat(int id) {
        Chat c = chats.get(id);
        if (c == null) throw new Fail(404, "Chat not found");
        return c;
    }

    /** Class chats are open to everyone, private chats to their members. */
    private static Chat visible(Chat c, User me) {
        if (c.section == null && !c.states.containsKey(me.id)) throw new Fail(404, "Chat not found");
        return c;
    }

    private static State member(Chat c, User me) {
        State st = c.states.get(me.id);
        if (st == null) throw new Fail(403, "You are not in this chat");
        return st;
    }

    private Object messages(Chat c, User me, String before) {
        Instant until = null;
        if (before != null) {
            try {
                until = OffsetDateTime.parse(before.trim(), BEFORE).toInstant();
            } catch (DateTimeParseException e) {
                throw new Fail(422, "Invalid date: " + before);
            }
        }
        List<Msg> older = new ArrayList<Msg>();
        for (Msg m : c.messages) {
            if (until == null || m.at.isBefore(until)) older.add(m);
        }
        List<Object> page = new ArrayList<Object>();
        for (Msg m : older.subList(Math.max(0, older.size() - MESSAGES_PER_PAGE), older.size())) {
            page.add(messageJson(c, m, me));
        }
        // opening a chat (newest page) reads it
        State st = c.states.get(me.id);
        if (until == null && st != null && !c.messages.isEmpty()) st.lastRead = c.messages.get(c.messages.size() - 1).id;
        Map<String, Object> json = chatJson(c, me);
        json.put("messages", page);
        return json;
    }

    private Object postMessage(Chat c, User me, Req r) {
        State st = member(c, me);
        Msg m = new Msg();
        m.user = me.id;
        m.contents = r.param("message[contents]");
        if (r.param("message[emoji_id]") != null) m.emoji = emoji(r.param("message[emoji_id]").trim());
        if (r.files.get("message[image]") != null) m.image = store(r.files.get("message[image]"), r.fileNames.get("message[image]"));
        if (blank(m.contents) && m.emoji == null && m.image == null) throw new Fail(422, "Message can't be empty");
        m.id = ++messageIds;
        m.at = now();
        c.messages.add(m);
        st.lastRead = m.id;
        for (State s : c.states.values()) s.hidden = false;
        Map<String, Object> json = messageJson(c, m, me);
        realtime.trigger("chat." + c.id, "new-message", gson.toJson(json));
        return json;
    }

    private Emoji emoji(String id) {
        for (Group g : emojiGroups) {
            for (Emoji e : g.emojis) {
                if (String.valueOf(e.id).equals(id)) return e;
            }
        }
        throw new Fail(422, "Unknown emoji " + id);
    }

    /** Answer to chat changes: the class chat, or my state in a private chat. */
    private Object chatAnswer(Chat c, User me) {
        if (c.section != null) return one("class_chats", list(chatSummary(c, me)));
        return one("user_chat_states", c.states.containsKey(me.id)
                ? list(stateJson(c, me)) : list());
    }

    private static List<Chat> byActivity(Collection<Chat> all) {
        List<Chat> list = new ArrayList<Chat>(all);
        Collections.sort(list, new Comparator<Chat>() {
            public int compare(Chat a, Chat b) {
                return b.lastActivity().compareTo(a.lastActivity());
            }
        });
        return list;
    }

    private List<Object> page(Req r, List<Object> all) {
        int perPage = Math.max(1, r.intParam("per_page", 25));
        int page = Math.max(1, r.intParam("page", 1));
        r.totalPages = Math.max(1, (all.size() + perPage - 1) / perPage);
        int from = Math.min((page - 1) * perPage, all.size());
        return new ArrayList<Object>(all.subList(from, Math.min(from + perPage, all.size())));
    }

    // ---- JSON views (keys as the app's models read them) ----

    /** The signed-in user. */
    private Map<String, Object> self(User u) {
        Map<String, Object> json = member(u, u);
        json.put("authentication_token", u.token);
        json.put("state_name", u.state);
        json.put("phone_number", u.phone);
        json.put("hide_email", u.hideEmail);
        json.put("blocked_users", members(u.blocked, u));
        json.put("blocked_user_count", u.blocked.size());
        List<Object> mine = new ArrayList<Object>();
        for (Section s : sections) {
            if (u.sections.contains(s.id)) mine.add(sectionJson(s));
        }
        json.put("class_sections", mine);
        return json;
    }

    /** Another user as the viewer sees them: is_friend and is_blocked hold the viewer's id. */
    private Map<String, Object> member(User u, User viewer) {
        Map<String, Object> json = one("id", u.id);
        json.put("username", u.username);
        json.put("first_name", u.firstName);
        json.put("last_name", u.lastName);
        if (!u.hideEmail || u == viewer) json.put("email", u.email);
        json.put("avatar_url", u.avatar == null ? MISSING_AVATAR : u.avatar);
        json.put("avatar_thumb_url", u.avatar == null ? MISSING_AVATAR : u.avatar);
        json.put("is_student", u.student);
        if (viewer.friends.contains(u.id)) json.put("is_friend", viewer.id);
        if (viewer.blocked.contains(u.id)) json.put("is_blocked", viewer.id);
        return json;
    }

    private List<Object> members(Collection<Integer> ids, User viewer) {
        List<Object> list = new ArrayList<Object>();
        for (Integer id : ids) list.add(member(users.get(id), viewer));
        return list;
    }

    private Map<String, Object> sectionJson(Section s) {
        Map<String, Object> json = one("id", s.id);
        json.put("section_name", s.section_name);
        json.put("professor_name", s.professor_name);
        json.put("klass", s.klass);
        Instant last = null;
        int count = 0;
        for (Chat c : chats.values()) {
            if (!s.id.equals(c.section)) continue;
            count++;
            if (last == null || c.lastActivity().isAfter(last)) last = c.lastActivity();
        }
        json.put("conversation_count", count);
        json.put("last_activity_date", last == null ? null : last.toString());
        return json;
    }

    /** A chat in lists (Class_chat, User_chat_state.user_chat). */
    private Map<String, Object> chatSummary(Chat c, User viewer) {
        Map<String, Object> json = one("id", c.id);
        json.put("default_name", c.name);
        json.put("created_at", c.createdAt.toString());
        json.put("last_activity_date", c.lastActivity().toString());
        json.put("messages_count", c.messages.size());
        json.put("members", members(c.states.keySet(), viewer));
        json.put("members_count", c.states.size());
        if (!c.messages.isEmpty()) json.put("latest_message", messageJson(c, c.messages.get(c.messages.size() - 1), viewer));
        return json;
    }

    /** A chat on its own (Chat): members, section, and messages where asked. */
    private Map<String, Object> chatJson(Chat c, User viewer) {
        Map<String, Object> json = one("id", c.id);
        json.put("default_name", c.name);
        json.put("created_at", c.createdAt.toString());
        json.put("members", members(c.states.keySet(), viewer));
        json.put("members_count", c.states.size());
        for (Section s : sections) {
            if (s.id.equals(c.section)) json.put("class_section", sectionJson(s));
        }
        return json;
    }

    /** My state in a chat (Class_chat_state / User_chat_state). */
    private Map<String, Object> stateJson(Chat c, User me) {
        State st = c.states.get(me.id);
        int unread = 0;
        for (Msg m : c.messages) {
            if (m.id > st.lastRead && m.user != me.id) unread++;
        }
        Map<String, Object> json = one("chat_id", c.id);
        json.put("chat_name", st.name);
        json.put("push_enabled", st.push);
        json.put("unread_message_count", unread);
        if (c.section == null) json.put("user_chat", chatSummary(c, me));
        return json;
    }

    private Map<String, Object> messageJson(Chat c, Msg m, User viewer) {
        Map<String, Object> json = one("id", m.id);
        json.put("chat_id", c.id);
        json.put("contents", m.contents);
        json.put("full_image_url", m.image);
        json.put("thumb_image_url", m.image);
        json.put("emoji", m.emoji == null ? null : emojiJson(m.emoji));
        json.put("created_at", m.at.toString());
        json.put("user", member(users.get(m.user), viewer));
        return json;
    }

    private Map<String, Object> emojiJson(Emoji e) {
        Map<String, Object> json = one("id", e.id);
        json.put("name", e.name);
        json.put("image_url", base + "/emojis/" + e.id + ".png");
        return json;
    }

    // ---- helpers ----

    private HttpLite.Resp json(int status, Object body) {
        return new HttpLite.Resp(status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> errors(String message) {
        return one("errors", list(message));
    }

    /** A plain ArrayList: Gson 2.2.4 cannot write the JDK's private list classes. */
    private static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    private Section section(int id) {
        for (Section s : sections) {
            if (s.id == id) return s;
        }
        throw new Fail(404, "Class section not found");
    }

    /** Stores an upload and returns its absolute URL. */
    private String store(byte[] data, String fileName) {
        String path = "/uploads/" + (files.size() + 1)
                + (fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        files.put(path, data);
        return base + path;
    }

    /** A 48x48 PNG of one colour ("#RRGGBB"), the emoji placeholder art. */
    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private <T> T read(String resource, Class<T> type) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        }
    }

    private static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (id.trim().matches("\\d+")) ids.add(Integer.valueOf(id.trim()));
        }
        return ids;
    }

    private static String[] words(String q) {
        return (q == null ? "" : q).toLowerCase().trim().split("\\s+");
    }

    private static boolean matches(String text, String[] words) {
        for (String w : words) {
            if (!text.contains(w)) return false;
        }
        return true;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    // ---- state ----

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private static final class User {
        int id;
        String username, password, token, phone, email, firstName, lastName, avatar;
        String state = "NEW", phoneCode, emailCode, lastCode;
        boolean hideEmail, student;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Set<Integer> blocked = new LinkedHashSet<Integer>();
        final Set<Integer> sections = new LinkedHashSet<Integer>();
    }

    private static final class Chat {
        int id;
        Integer section;
        String name;
        Instant createdAt;
        /** Members and their own view of the chat, in joining order. */
        final Map<Integer, State> states = new LinkedHashMap<Integer, State>();
        final List<Msg> messages = new ArrayList<Msg>();

        Instant lastActivity() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).at;
        }
    }

    private static final class State {
        String name;
        boolean push = true, hidden;
        int lastRead;

        State(String name) {
            this.name = name;
        }
    }

    private static final class Msg {
        int id, user;
        String contents, image;
        Emoji emoji;
        Instant at;
    }

    /** Class data file entries; field names are the JSON keys. */
    private static final class Klass {
        Integer id;
        String short_name, full_name, details;
    }

    private static final class Section {
        Integer id;
        String section_name, professor_name;
        Klass klass;

        String text() {
            return (klass.short_name + " " + klass.full_name + " " + klass.details + " " + section_name + " "
                    + professor_name).toLowerCase();
        }
    }

    private static final class Group {
        Integer id;
        String name, color;
        List<Emoji> emojis;
    }

    private static final class Emoji {
        Integer id;
        String name, color;
    }
}
