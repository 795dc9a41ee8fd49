/*
 * Keeps a per-chat cache of online users grouped by role and serves snapshots of it, while
 * supervisor and blocked lists are fetched straight from the messaging endpoint on each call.
 * Every cache operation is posted as a Message to a LoaderHandler on a dedicated HandlerThread, so
 * the cache, the waiter list and the loading and ready flags are worked on from that thread's
 * handleMessage or from listeners given the executor built on the same handler. The first
 * online-user load fetches from the server, and cache changes arriving meanwhile are deferred and
 * replayed once the fetch lands; then every waiting task gets the same snapshot. init supplies the
 * chat, session and user ids that every request sends and starts that first load, and release
 * shuts the thread down.
 */
package io.privobex.android.sdk.messaging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.httptask.error.HttpTaskError;

import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.http.MessagingEndpoint;
import io.privobex.android.sdk.messaging.user.UserType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings({"WeakerAccess", "unused"})
class ChatUserLoader {

    private static final String THREAD_NAME = "b";

    private MessagingEndpoint endpoint;
    private Utils.HandlerThreadExecutor executor;

    private String chatId;
    private String sessionToken;
    private String userId;

    // Only read and changed inside LoaderHandler; the public methods reach it by posting messages,
    // never by calling it directly.
    private UserCache cache = new UserCache();

    // loading is true while the first online-user request is in flight; ready becomes true once it
    // succeeds and false again after a successful clear, which makes the next load fetch again.
    private boolean loading = false;
    private boolean ready = false;

    private LoaderHandler handler;

    // Each instance starts its own HandlerThread; the executor is built from the same handler and
    // is passed to the online-load listeners.
    public ChatUserLoader(MessagingEndpoint endpoint) {
        this.endpoint = endpoint;
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        handler = new LoaderHandler(thread.getLooper());
        executor = new Utils.HandlerThreadExecutor(handler);
    }

    // Fetches users matching the statuses and roles derived from userType and converts each raw
    // entry into a User. An unsuccessful status or a missing body or user array fails the task
    // with ServerException carrying the HTTP code; transport failures give InternalException for
    // mapping ids 6 and 7 and NetworkException otherwise.
    private Task<User[]> requestUsers(final UserType userType) {

        final TaskCompletionSource<User[]> completionSource = new TaskCompletionSource<>();

        List<String> statuses = getStatuses(userType);
        List<Role> roles = getRoles(userType);

        endpoint.getUsersByChat(chatId, sessionToken, userId, statuses, roles,
                220, 0).enqueue(new retrofit2.Callback<MessagingEndpoint.UsersResponse>() {
            @Override
            public void onResponse(Call<MessagingEndpoint.UsersResponse> call, Response<MessagingEndpoint.UsersResponse> response) {
                MessagingEndpoint.UsersResponse usersResponse = response.body();
                if (response.isSuccessful() && usersResponse != null && usersResponse.users != null) {
                    User[] users = new User[usersResponse.users.length];
                    for (int i = 0, len = users.length; i < len; i++) {
                        users[i] = new User.UserBuilder(usersResponse.users[i]).build();
                    }
                    completionSource.setResult(users);
                } else {
                    completionSource.trySetException(new MessagingException.ServerException(response.code()));
                }
            }

            @Override
            public void onFailure(Call<MessagingEndpoint.UsersResponse> call, Throwable t) {
                int mappingId = HttpTaskError.getThrowableMappingId(call, t);
                if (mappingId == 6
                        || mappingId == 7) {
                    completionSource.setException(new MessagingException.InternalException(t));
                } else {
                    completionSource.setException(new MessagingException.NetworkException(t));
                }
            }
        });

        return completionSource.getTask();
    }

    // Role filter sent with the request; SUPERVISOR covers the four manager and moderator roles,
    // and any type not listed gets an empty list.
    private List<Role> getRoles(UserType userType) {
        List<Role> roles = new ArrayList<>();
        switch (userType) {
            case SUPERVISOR:
                roles.add(Role.GLOBAL_MANAGER);
                roles.add(Role.LOCAL_MANAGER);
                roles.add(Role.MASTER);
                roles.add(Role.MODERATOR);
                break;
            case ONLINE_USER:
                roles.add(Role.GLOBAL_MANAGER);
                roles.add(Role.LOCAL_MANAGER);
                roles.add(Role.MASTER);
                roles.add(Role.MODERATOR);
                roles.add(Role.NORMAL);
            case BLOCKED:
                roles.add(Role.BLOCKED);
            default:
                break;
        }
        return roles;
    }

    // ONLINE_USER asks only for ACTIVE users, while SUPERVISOR and BLOCKED also include PREACTIVE
    // and DELETED accounts.
    private List<String> getStatuses(UserType userType) {
        List<String> statuses = new ArrayList<>();
        switch (userType) {
            case ONLINE_USER:
                statuses.add("ACTIVE");
                break;
            case SUPERVISOR:
            case BLOCKED:
                statuses.add("PREACTIVE");
                statuses.add("ACTIVE");
                statuses.add("DELETED");
                break;
            default:
                break;
        }
        return statuses;
    }

    // The ids are stored on the caller's thread, then the capacity is queued before the first
    // load; messages to one handler run in send order, so the limit is applied first.
    public void init(String chatId, String sessionToken, String userId, int userLimit) {
        this.chatId = chatId;
        this.sessionToken = sessionToken;
        this.userId = userId;
        setCapacity(userLimit);

        loadUsers(UserType.ONLINE_USER);
    }

    // Queued behind earlier messages, so jobs already sent run before the stop job clears whatever
    // is still queued.
    public void release() {
        handler.sendEmptyMessage(JOB_STOP);
    }

    public void setCapacity(int limit) {
        android.os.Message m = handler.obtainMessage();
        m.what = JOB_SET_CAPACITY;
        m.arg1 = limit;
        handler.sendMessage(m);
    }

    public void addUsers(User[] users) {
        android.os.Message m = handler.obtainMessage();
        m.what = JOB_MODIFY_CACHE;
        m.arg1 = CACHE_OP_ADD;
        m.obj = users;
        handler.sendMessage(m);
    }

    public void removeUsers(Integer[] labels) {
        android.os.Message m = handler.obtainMessage();
        m.what = JOB_MODIFY_CACHE;
        m.arg1 = CACHE_OP_REMOVE;
        m.obj = labels;
        handler.sendMessage(m);
    }

    public void reset() {
        clearCache();
    }

    public void updateUsers(User[] users) {
        android.os.Message m = handler.obtainMessage();
        m.what = JOB_MODIFY_CACHE;
        m.arg1 = CACHE_OP_REFRESH;
        m.obj = users;
        handler.sendMessage(m);
    }

    // ONLINE_USER goes through the handler and cache, and its task completes from a single shared
    // fetch or at once if the cache is ready. SUPERVISOR and BLOCKED skip the cache and hit the
    // endpoint on every call; any other type returns an already failed task.
    public Task<User[]> loadUsers(final UserType userType) {
        Task<User[]> task = null;

        switch (userType) {

            case ONLINE_USER:
                TaskCompletionSource<User[]> completionSource = new TaskCompletionSource<>();
                android.os.Message m = handler.obtainMessage();
                m.what = JOB_LOAD;
                m.obj = completionSource;
                handler.sendMessage(m);
                task = completionSource.getTask();
                break;
            case SUPERVISOR:
            case BLOCKED:
                task = requestUsers(userType);
                break;
            default:
                task = Tasks.forException(new IllegalArgumentException());
                break;
        }

        return task;
    }

    public void clearCache() {
        android.os.Message m = handler.obtainMessage();
        m.what = JOB_MODIFY_CACHE;
        m.arg1 = CACHE_OP_CLEAR;
        handler.sendMessage(m);
    }

    // Message.what codes for LoaderHandler; for JOB_MODIFY_CACHE, arg1 holds one of the CACHE_OP
    // codes below and obj holds its User[] or Integer[] payload.
    private static final int JOB_SET_CAPACITY = 1;
    private static final int JOB_LOAD = 2;
    private static final int JOB_MODIFY_CACHE = 3;
    private static final int JOB_STOP = 4;

    private static final int CACHE_OP_ADD = 0;
    private static final int CACHE_OP_REFRESH = 1;
    private static final int CACHE_OP_REMOVE = 2;
    private static final int CACHE_OP_CLEAR = 3;

    // Online users split into four lists kept in output and eviction order (admins, regular
    // members, guests, blocked), plus a label index for lookups by label. Only admins are sorted,
    // by roleOrder rank; the other lists take new users at index 0.
    public static class UserCache {
        private SparseArray<User> labelIndex = new SparseArray<>();
        private List<User> adminUsers = new ArrayList<>();
        private List<User> normalUsers = new ArrayList<>();
        private List<User> guestUsers = new ArrayList<>();
        private List<User> blockedUsers = new ArrayList<>();
        private List<User>[] userLists = new List[]{adminUsers, normalUsers, guestUsers, blockedUsers};
        private SimpleArrayMap<Role, Integer> roleOrder = new SimpleArrayMap<>();
        /**
         * Set to the capacity from setCapacity rather than counting users; clearAll and
         * removeLabels compare it against 4000, and a clear resets it to 0.
         */
        private int size;

        public UserCache() {
            populateRoleOrder();
        }

        private void populateRoleOrder() {
            roleOrder.put(Role.GLOBAL_MANAGER, 0);
            roleOrder.put(Role.LOCAL_MANAGER, 1);
            roleOrder.put(Role.MASTER, 2);
            roleOrder.put(Role.MODERATOR, 3);
        }

        private List<User> listFor(User user) {
            switch (user.getRole()) {
                case GLOBAL_MANAGER:
                case LOCAL_MANAGER:
                case MASTER:
                case MODERATOR:
                    return adminUsers;
                case NORMAL:
                    return !user.isGuest() ? normalUsers : guestUsers;
                case BLOCKED:
                    return blockedUsers;
                default:
                    return null;
            }
        }

        /**
         * Roles missing from roleOrder rank after all four ranked roles, since roleOrder.size() is
         * 4.
         */
        private int rankOf(User user) {
            Integer rank = roleOrder.get(user.getRole());
            return rank != null ? rank : roleOrder.size();
        }

        /**
         * Drops one user from the tail of the last non-empty list, scanning blocked, then guests,
         * then normal users, then admins; non-admin lists insert at index 0, so their tail holds
         * the earliest added user.
         */
        private void evictOldest() {
            for (int i = userLists.length - 1; i >= 0; i--) {
                List<User> list = userLists[i];
                if (list.size() > 0) {
                    removeUser(list.get(list.size() - 1));
                    break;
                }
            }
        }

        private void applyLimit(int limit) {
            size = limit;
        }

        /**
         * Snapshot in list order capped at 200: with 50 admins and 180 normal users the result is
         * all 50 admins plus the first 150 normal users, and guests and blocked users are left
         * out.
         */
        private User[] collectUsers() {
            List<User> collected = new ArrayList<>();
            for (List<User> list : userLists) {
                if (collected.size() + list.size() <= 200) {
                    collected.addAll(list);
                } else {
                    for (User u : list) {
                        if (collected.size() >= 200) {
                            break;
                        }
                        collected.add(u);
                    }
                    break;
                }
            }
            return collected.toArray(new User[0]);
        }

        /**
         * Returns false for a user whose role has no list or who is already in it by equals.
         * Admins go before the first entry with an equal or higher rank number, e.g. ranks [0, 2,
         * 3] plus a rank 2 user gives [0, new 2, 2, 3].
         */
        private boolean insertSorted(User user) {
            List<User> list = listFor(user);
            if (list == null) {
                return false;
            }
            if (list.contains(user)) {
                return false;
            }
            int index = 0;
            for (int i = 0; list == adminUsers && i < list.size(); i++) {
                if (rankOf(user) <= rankOf(list.get(i))) {
                    index = i;
                    break;
                }
                // Reached only when every existing admin has a lower rank number, so the user is
                // appended; an empty admin list never enters the loop and keeps index 0.
                if (i == list.size() - 1) {
                    index = list.size();
                }
            }
            list.add(index, user);
            return true;
        }

        /**
         * Offline users are never cached. The label index is written only after the list insert
         * succeeds, so a duplicate changes neither; crossing 220 indexed entries evicts one user.
         */
        private boolean addUser(User user) {
            if (user == null || !user.isOnline()) {
                return false;
            }
            if (!insertSorted(user)) {
                return false;
            }
            labelIndex.put(user.getLabel(), user);
            if (labelIndex.size() > 220) {
                evictOldest();
            }
            return true;
        }

        private void addAll(@NonNull User[] users) {
            for (User u : users) {
                addUser(u);
            }
        }

        /**
         * Takes the user out of the label index and its role list; null, such as the result for an
         * unknown label, is ignored.
         */
        private void removeUser(User user) {
            if (user == null || !user.isOnline()) {
                return;
            }
            labelIndex.remove(user.getLabel());
            List<User> list = listFor(user);
            if (list != null) {
                list.remove(user);
            }
        }

        /**
         * Unless forced, refuses and returns false while size is 4000 or more; the handler uses
         * the result to decide whether ready is reset.
         */
        private boolean clearAll(boolean force) {
            if (!force && size >= 4000) {
                return false;
            }
            labelIndex.clear();
            for (List<User> list : userLists) {
                list.clear();
            }
            size = 0;
            return true;
        }

        /**
         * Refused when size exceeds 4000; otherwise labels not in the index are skipped, because
         * removeUser ignores the null lookup.
         */
        private boolean removeLabels(@NonNull Integer[] labels) {
            if (size > 4000) {
                return false;
            }
            for (int label : labels) {
                User u = labelIndex.get(label);
                removeUser(u);
            }
            return true;
        }

        /**
         * Each incoming user replaces the cached entry with the same label by remove then add. The
         * loop stops at the first user whose role maps to no list, leaving later users unapplied,
         * and an offline update only removes the old entry because addUser rejects it.
         */
        private void replaceUsers(@NonNull User[] users) {
            for (User u : users) {
                if (listFor(u) == null) {
                    break;
                }
                User old = labelIndex.get(u.getLabel());
                removeUser(old);
                addUser(u);
            }
        }
    }

    // Runs every job on the loader thread; waiters holds the tasks from loadUsers awaiting the
    // first fetch, and pendingMessages holds cache changes deferred during it.
    public class LoaderHandler extends Handler {

        private Looper looper;

        private List<TaskCompletionSource<User[]>> waiters = new ArrayList<>();
        private List<android.os.Message> pendingMessages = new ArrayList<>();

        public LoaderHandler(Looper looper) {
            super(looper);
            this.looper = looper;
        }

        /**
         * Replays deferred changes through handleMessage; ready must already be true, or each
         * change would be deferred again.
         */
        private void dispatchPending() {
            for (int i = 0; i < pendingMessages.size(); i++) {
                android.os.Message m = pendingMessages.get(i);
                handleMessage(m);
            }
            pendingMessages.clear();
        }

        /**
         * Fails every waiting task with the same exception and forgets them; ready stays false, so
         * the next load starts a new request.
         */
        private void failPending(@NonNull Exception exception) {
            for (TaskCompletionSource<User[]> waiter : waiters) {
                waiter.setException(exception);
            }
            waiters.clear();
        }

        /**
         * Only when ready, gives every waiter the same collected array and empties the list;
         * returns false before the first fetch has succeeded.
         */
        private boolean completePending() {
            if (ready) {
                User[] users = cache.collectUsers();
                for (TaskCompletionSource<User[]> waiter : waiters) {
                    waiter.setResult(users);
                }
                waiters.clear();
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // cache changes arriving before the first load completes are queued while loading
            if (!ready && msg.what == JOB_MODIFY_CACHE) {
                if (loading && msg.arg1 != CACHE_OP_CLEAR) {
                    // The Looper recycles the incoming Message after handleMessage returns, so its
                    // fields are copied into a fresh message before it is kept.
                    android.os.Message m = obtainMessage();
                    m.what = msg.what;
                    m.arg1 = msg.arg1;
                    m.obj = msg.obj;
                    pendingMessages.add(m);
                }
                // Changes not deferred, including every clear and anything sent before a load
                // starts, end here, where the base Handler does nothing with them.
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case JOB_SET_CAPACITY:
                    cache.applyLimit(msg.arg1);
                    break;
                case JOB_LOAD: {
                    // A load arriving while one is in flight only joins the waiters; once ready,
                    // it is answered at once from the cache.
                    waiters.add((TaskCompletionSource<User[]>)msg.obj);
                    if (loading || completePending()) {
                        break;
                    }
                    loading = true;
                    // On success the result is cached and ready is set before the deferred changes
                    // are replayed, so waiters get a snapshot that already includes them.
                    ChatUserLoader.this.requestUsers(UserType.ONLINE_USER)
                            .addOnSuccessListener(executor, new OnSuccessListener<User[]>() {
                                @Override
                                public void onSuccess(User[] users) {
                                    cache.addAll(users);

                                    loading = false;
                                    ready = true;

                                    dispatchPending();
                                    completePending();
                                }
                            })
                            .addOnFailureListener(executor, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    failPending(exception);
                                    loading = false;
                                }
                            });
                    break;
                }
                case JOB_MODIFY_CACHE: {
                    switch (msg.arg1) {
                        case CACHE_OP_ADD:
                            cache.addAll((User[])msg.obj);
                            break;
                        case CACHE_OP_REFRESH:
                            cache.replaceUsers((User[])msg.obj);
                            break;
                        case CACHE_OP_REMOVE:
                            cache.removeLabels((Integer[])msg.obj);
                            break;
                        case CACHE_OP_CLEAR:
                            // A successful clear sets ready to false so the next load fetches
                            // again; a refused clear keeps ready true.
                            ready = !cache.clearAll(false);
                            break;
                    }
                    break;
                }
                case JOB_STOP:
                    // Removes jobs still queued, drops the waiters without completing their tasks,
                    // force-clears the cache and quits the looper; messages sent after that are
                    // not delivered.
                    removeCallbacksAndMessages(null);
                    waiters.clear();
                    cache.clearAll(true);
                    looper.quit();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
