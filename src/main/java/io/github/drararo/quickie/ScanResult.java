/*
 * Models a scan's outcome as one of four nested subclasses; the private constructor keeps other
 * classes from extending it. Success and Failure carry a value and compare by it, while Cancelled
 * and Closed are single shared instances.
 */
package io.github.drararo.quickie;

import io.github.drararo.quickie.content.ScanContent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ScanResult {
    public static final class Success extends ScanResult {

        private final ScanContent content;

        public Success(ScanContent scanContent) {
            Intrinsics.checkNotNullParameter(scanContent, "content");
            this.content = scanContent;
        }

        public final ScanContent getContent() {
            return this.content;
        }

        /**
         * Two Success results are equal when their contents are equal, and hashCode uses the same
         * content, which the constructor guarantees is non-null.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Success)) {
                return false;
            }
            Success success = (Success) obj;
            if (!Intrinsics.areEqual(this.content, success.content)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return this.content.hashCode();
        }

        public String toString() {
            return "QRSuccess(content=" + this.content + ')';
        }
    }

    public static final class Failure extends ScanResult {
        private final Exception exception;

        public Failure(Exception exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public final Exception getException() {
            return this.exception;
        }

        /**
         * Equality defers to the exception's equals; Throwable does not override it, so two
         * failures match only when they hold the same exception object.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Failure)) {
                return false;
            }
            Failure failure = (Failure) obj;
            if (!Intrinsics.areEqual(this.exception, failure.exception)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "QRError(exception=" + this.exception + ')';
        }
    }

    public static final class Cancelled extends ScanResult {
        /**
         * Carries no data and keeps Object's identity equality, so callers compare against this
         * one instance.
         */
        public static final Cancelled CANCELLED = new Cancelled();

        private Cancelled() {
        }
    }

    public static final class Closed extends ScanResult {
        /**
         * Same single-instance pattern as Cancelled; ScanContract returns it for result code 2.
         */
        public static final Closed CLOSED = new Closed();

        private Closed() {
        }
    }

    private ScanResult() {
    }
}
