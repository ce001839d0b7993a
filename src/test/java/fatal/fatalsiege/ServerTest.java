package fatal.fatalsiege;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test boots the stand-in server in a folder of its own; alice and bob play on it. No command,
 * event handler or task may throw while it runs: the server would only log it.
 */
abstract class ServerTest {
    @TempDir
    Path folder;
    TestServer test;
    Player alice;
    Player bob;
    final List<Throwable> thrown = new ArrayList<>();
    final Handler recorder = new Handler() {
        @Override
        public void publish(LogRecord record) {
            if (record.getThrown() != null) {
                thrown.add(record.getThrown());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void boot() throws Exception {
        Logger.getLogger("Server").addHandler(recorder);
        test = new TestServer(folder);
        alice = test.player("alice");
        bob = test.player("bob");
    }

    @AfterEach
    void nothingThrown() {
        Logger.getLogger("Server").removeHandler(recorder);
        assertEquals(List.of(), thrown);
    }
}
