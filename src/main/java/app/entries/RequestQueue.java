/*
 * Keeps one process-wide list of Request objects. Callers add requests with enqueue and take them
 * out with dequeue in the order they were added. Each request carries a name, a data string, auth
 * and progress flags and a delay, plus a response code and JSON payload set after it is handled.
 */
package app.entries;

import java.util.Stack;

import org.json.JSONObject;

public class RequestQueue {
    /**
     * Made on the first getInstance call; the private constructor stops other code from creating a
     * second queue.
     */
    private static RequestQueue instance;

    Stack<Request> requests = new Stack<>();

    public static RequestQueue getInstance() {
        if (instance == null)
            instance = new RequestQueue();
        return instance;
    }

    public Request dequeue() {
        Request result = null;

        // Takes index 0, the bottom of the Stack, which holds the earliest pushed request. So
        // despite the Stack type, order is first-in first-out: after pushing A then B, the first
        // dequeue returns A and the next returns B. An empty queue returns null.
        if (requests.size() > 0) {
            result = requests.get(0);
            requests.remove(0);
        }

        return result;
    }

    public void enqueue(Request request) {
        try {
            // push appends at the top, the end of the list, which is the opposite end from where
            // dequeue reads.
            requests.push(request);
        } catch (QueueException ex) {
        }
    }

    private RequestQueue() {
    }

    public static class Request {
        private boolean cancelled = false;
        boolean requiresAuth;
        String name;
        String data;
        int responseCode;
        JSONObject payload;
        int delayMs = 0;
        boolean showsProgress;

        /**
         * The constructors that leave out a flag use these defaults: requiresAuth true,
         * showsProgress true, delayMs 0.
         */
        public Request(String name, String data, int delayMs, boolean showsProgress) {
            this.name = name;
            this.data = data;
            requiresAuth = true;
            this.delayMs = delayMs;
            this.showsProgress = showsProgress;
        }

        public Request(String name, String data, int delayMs) {
            this.name = name;
            this.data = data;
            requiresAuth = true;
            this.delayMs = delayMs;
            showsProgress = true;
        }
        public Request(String name, String data) {
            this.name = name;
            this.data = data;
            requiresAuth = true;
            delayMs = 0;
            showsProgress = true;
        }
        public Request(String name, String data, boolean requiresAuth, boolean showsProgress) {
            this.name = name;
            this.data = data;
            this.requiresAuth = requiresAuth;
            delayMs = 0;
            this.showsProgress = showsProgress;
        }
        public Request(String name, String data, boolean requiresAuth) {
            this.name = name;
            this.data = data;
            this.requiresAuth = requiresAuth;
            delayMs = 0;
            showsProgress = true;
        }

        public String getName() {
            return name;
        }

        public String getData() {
            return data;
        }

        public void setPayload(JSONObject payload) {
            try {
                this.payload = payload;
            } catch (QueueException ex) {
            }
        }

        public void setFailed(boolean failed) {
        }

        public void setResponseCode(int responseCode) {
            try {
                this.responseCode = responseCode;
            } catch (QueueException ex) {
            }
        }

        public void setProcessed(boolean processed) {
        }

        public boolean isCancelled() {
            return cancelled;
        }
        public boolean showsProgress() {
            return showsProgress;
        }

        /**
         * Gives the requiresAuth flag, which is true unless a constructor that takes requiresAuth
         * was passed false.
         */
        public boolean usesToken() {
            return requiresAuth;
        }

        public JSONObject getPayload() {
            return payload;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
