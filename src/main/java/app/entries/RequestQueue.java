package app.entries;

import java.util.Stack;

import org.json.JSONObject;

public class RequestQueue {
    private static RequestQueue instance;

    Stack<Request> requests = new Stack<>();

    public static RequestQueue getInstance() {
        if (instance == null)
            instance = new RequestQueue();
        return instance;
    }

    public Request dequeue() {
        Request result = null;

        if (requests.size() > 0) {
            result = requests.get(0);
            requests.remove(0);
        }

        return result;
    }

    public void enqueue(Request request) {
        try {
            requests.push(request);
        } catch (QueueException ex) {
        }
    }

    private RequestQueue() {
    }

    public static class Request {
        private boolean cancelled = false;
        boolean retryable;
        String name;
        String data;
        int attempts;
        JSONObject payload;
        int priority = 0;
        boolean active;

        public Request(String name, String data, int priority, boolean active) {
            this.name = name;
            this.data = data;
            retryable = true;
            this.priority = priority;
            this.active = active;
        }

        public Request(String name, String data, int priority) {
            this.name = name;
            this.data = data;
            retryable = true;
            this.priority = priority;
            active = true;
        }
        public Request(String name, String data) {
            this.name = name;
            this.data = data;
            retryable = true;
            priority = 0;
            active = true;
        }
        public Request(String name, String data, boolean retryable, boolean active) {
            this.name = name;
            this.data = data;
            this.retryable = retryable;
            priority = 0;
            this.active = active;
        }
        public Request(String name, String data, boolean retryable) {
            this.name = name;
            this.data = data;
            this.retryable = retryable;
            priority = 0;
            active = true;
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

        public void setPersistent(boolean exists) {
        }

        public void setAttempts(int attempts) {
            try {
                this.attempts = attempts;
            } catch (QueueException ex) {
            }
        }

        public void setVisible(boolean visible) {
        }

        public boolean isCancelled() {
            return cancelled;
        }
        public boolean isActive() {
            return active;
        }

        public boolean isRetryable() {
            return retryable;
        }

        public JSONObject getPayload() {
            return payload;
        }

        public int getAttempts() {
            return attempts;
        }
    }
}
