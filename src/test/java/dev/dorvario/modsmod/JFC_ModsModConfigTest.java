/*
 * Checks the config round trip with the config folder pointed at a temporary directory. Values
 * written to modsmod.json come back through load, and a file naming only some entries changes just
 * those. A missing file leaves every field as it is.
 */
package dev.dorvario.modsmod;

import dev.dorvario.libjf.config.api.v2.dsl.DSL;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JFC_ModsModConfigTest {
    @AfterEach
    void clearConfigFolder() {
        System.clearProperty("libjf.config.dir");
    }

    @Test
    void writtenValuesComeBackThroughLoadAndMissingOnesLeaveFields(@TempDir Path dir) throws Exception {
        System.setProperty("libjf.config.dir", dir.toString());
        new JFC_ModsModConfig().register(DSL.create("modsmod"));

        ModsModConfig.parent = "library";
        ModsModConfig.cache = true;
        ModsModConfig.modsCount = 12;
        JFC_ModsModConfig.write();
        ModsModConfig.parent = "changed";
        ModsModConfig.cache = false;
        ModsModConfig.modsCount = -1;
        // The fields were changed after write, so the values asserted next can only come from the
        // file.
        JFC_ModsModConfig.load();
        assertEquals("library true 12", ModsModConfig.parent + " " + ModsModConfig.cache + " " + ModsModConfig.modsCount);

        Path file = dir.resolve("modsmod.json");
        // The file now names only modsCount, so parent and cache must keep the values loaded
        // before, library and true.
        Files.writeString(file, "{\"modsCount\": 3}");
        JFC_ModsModConfig.load();
        assertEquals("library true 3", ModsModConfig.parent + " " + ModsModConfig.cache + " " + ModsModConfig.modsCount);

        Files.delete(file);
        ModsModConfig.modsCount = 5;
        JFC_ModsModConfig.load();
        assertEquals(5, ModsModConfig.modsCount);
    }
}
