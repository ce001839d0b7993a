package fatal.fatalsiege;

import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test boots the stand-in server in a folder of its own; alice and bob play on it. */
abstract class ServerTest {
    @TempDir
    Path folder;
    TestServer test;
    Player alice;
    Player bob;

    @BeforeEach
    void boot() throws Exception {
        test = new TestServer(folder);
        alice = test.player("alice");
        bob = test.player("bob");
    }
}
