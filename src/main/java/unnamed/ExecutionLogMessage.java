/*
 * Immutable record that ties message text and a log level to the id of the execution that produced
 * it; toString prints all three fields, with the text in single quotes.
 */
package unnamed;

/**
 * A log message of an execution.
 */
public class ExecutionLogMessage {

    public final long executionId;

    public final LogLevel level;

    public final String text;

    public ExecutionLogMessage(long executionId, LogLevel level, String text) {
        this.executionId = executionId;
        this.level = level;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "LogMessage{" + "executionId=" + executionId + ", level=" + level + ", text='" + text + '\'' + '}';
    }
}
