package com.pellera.mermaidplus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Loads MermaidPlus through the stand-in server, as its start does, and acts as players and the console. */
class MermaidPlusTest {

    /**
     * Join lines split on whitespace, so a player who joins with this string gets both
     * permissions.
     */
    private static final String ADMIN = "mermaidplus.use mermaid.admin";

    /**
     * JUnit gives each test its own empty folder, so files written by one test are not seen by the
     * next.
     */
    @TempDir
    Path folder;
    /**
     * Only start assigns this field, so each test must call start before run or any server lookup.
     */
    private Server server;
    /**
     * Collects everything the server prints, including console replies prefixed with [console].
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Starts the server; a non-null config is written as plugins/MermaidPlus/config.yml first. */
    private void start(String config) throws Exception {
        // The file is written before the Server exists, so the plug-in finds it already there when
        // it is enabled.
        if (config != null) {
            Files.createDirectories(data());
            Files.write(data().resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new Server(folder.toFile(), new PrintStream(out, true));
        // plugin.yml and the plug-in classes are found on the test classpath, so MermaidPlus runs
        // in this JVM.
        server.load(getClass().getClassLoader());
    }

    private void start() throws Exception {
        // The effect tests expect exactly WATER_BREATHING;0 then SPEED;2, in this order.
        start("mermaid-settings:\n  poison-timer: 1\n  potion-effects:\n  - WATER_BREATHING;0\n  - SPEED;2\n");
    }

    private Path data() {
        return folder.resolve("plugins").resolve("MermaidPlus");
    }

    /**
     * Returns null once Ann has quit or if she never joined.
     */
    private Player run(String... lines) throws InterruptedException {
        for (String line : lines) {
            server.execute(line);
        }
        return server.getPlayer("Ann");
    }

    private String message(String key) {
        // Reads lang.yml on each call, so the expected text follows any change on disk, with &
        // codes turned into section-sign codes.
        return ChatColor.translateAlternateColorCodes('&', lang().get(key).toString());
    }

    private YamlConfiguration lang() {
        return YamlConfiguration.loadConfiguration(data().resolve("lang.yml").toFile());
    }

    /**
     * Each effect becomes TYPE;amplifier in the player's insertion order, the same shape as config
     * entries, e.g. WATER_BREATHING at amplifier 0 gives WATER_BREATHING;0.
     */
    private List<String> effects(Player player) {
        return player.getActivePotionEffects().stream()
                .map(effect -> effect.getType() + ";" + effect.getAmplifier()).collect(Collectors.toList());
    }

    private List<?> potions() {
        return (List<?>) YamlConfiguration.loadConfiguration(data().resolve("config.yml").toFile()).get("mermaid-settings.potion-effects");
    }

    private Object bundled(String name) {
        // Both files are compared as parsed maps and lists, so formatting and comments do not
        // matter.
        return new Yaml().load(getClass().getResourceAsStream("/" + name));
    }

    private Object onDisk(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(data().resolve(name), StandardCharsets.UTF_8)) {
            return new Yaml().load(reader);
        }
    }

    private int count(Player player, String key) {
        // Counts exact matches, so a message repeated on later ticks would give more than 1.
        return Collections.frequency(player.getMessages(), message(key));
    }

    @Test
    void startWritesBundledFilesAndRegistersTheCommand() throws Exception {
        // With no seeded config, the plug-in has to write both bundled files itself.
        start(null);
        assertEquals(bundled("config.yml"), onDisk("config.yml"));
        assertEquals(bundled("lang.yml"), onDisk("lang.yml"));
        // The block line sets the block at Ann's location.
        Player ann = run("join Ann mermaidplus.use", "block Ann WATER", "Ann /mermaid");
        assertEquals(Collections.singletonList(message("mermaid-mode-enabled")), ann.getMessages());
    }

    @Test
    void mermaidTogglesOwnMode() throws Exception {
        start();
        // One tick lets the plug-in's task apply the configured effects.
        Player ann = run("join Ann mermaidplus.use", "block Ann WATER", "Ann /mermaid", "tick");
        assertEquals(message("mermaid-mode-enabled"), ann.getMessages().get(0));
        assertEquals(Arrays.asList("WATER_BREATHING;0", "SPEED;2"), effects(ann));

        run("Ann /mermaid");
        assertEquals(message("mermaid-mode-disabled"), ann.getMessages().get(1));
        for (PotionEffect effect : ann.getActivePotionEffects().toArray(new PotionEffect[0])) {
            ann.removePotionEffect(effect.getType());
        }
        run("tick 3");
        assertTrue(effects(ann).isEmpty());
    }

    @Test
    void outOfWaterRemovesEffectsThenPoisons() throws Exception {
        start();
        Player ann = run("join Ann mermaidplus.use", "block Ann KELP", "Ann /mermaid", "tick", "block Ann AIR", "tick 3");
        assertTrue(effects(ann).isEmpty());
        assertEquals(1, count(ann, "out-of-water"));

        // By now 28 ticks have passed out of water, and poison at amplifier 1 is the only effect.
        run("tick 25");
        assertEquals(Collections.singletonList("POISON;1"), effects(ann));
        assertEquals(1, count(ann, "poisoned"));

        // Back in water, one tick restores the configured effects in config order and drops
        // poison.
        run("block Ann WATER", "tick");
        assertEquals(Arrays.asList("WATER_BREATHING;0", "SPEED;2"), effects(ann));
    }

    @Test
    void helpSendsEveryLine() throws Exception {
        start();
        Player ann = run("join Ann " + ADMIN, "Ann /mermaid help");
        List<String> help = ((List<?>) lang().get("help")).stream()
                .map(line -> ChatColor.translateAlternateColorCodes('&', line.toString())).collect(Collectors.toList());
        // Checks there are six lines, so an empty help list cannot pass by matching no messages.
        assertEquals(6, help.size());
        assertEquals(help, ann.getMessages());
    }

    @Test
    void reloadReadsChangedLanguageFile() throws Exception {
        start();
        Path lang = data().resolve("lang.yml");
        String text = new String(Files.readAllBytes(lang), StandardCharsets.UTF_8);
        // (?m) lets ^ and $ match at each line, so only the unindented reload line is rewritten.
        Files.write(lang, text.replaceAll("(?m)^reload: .*$", "reload: '&aReloaded'").getBytes(StandardCharsets.UTF_8));
        Player ann = run("join Ann " + ADMIN, "Ann /mermaid reload");
        assertEquals(Collections.singletonList("\u00a7aReloaded"), ann.getMessages());

        // An entry added after reload is applied too, appended after the two configured effects.
        run("Ann /mermaid add night_vision;2", "block Ann WATER", "Ann /mermaid", "tick");
        assertEquals(Arrays.asList("WATER_BREATHING;0", "SPEED;2", "NIGHT_VISION;2"), effects(ann));
    }

    @Test
    void addSavesPotionAndChecksItsShape() throws Exception {
        start();
        Player ann = run("join Ann " + ADMIN, "Ann /mermaid add night_vision;2");
        // Lower-case input is stored in upper case and appended after the existing entries.
        assertEquals(Arrays.asList("WATER_BREATHING;0", "SPEED;2", "NIGHT_VISION;2"), potions());
        assertEquals(Collections.singletonList(message("add-potion-successful")), ann.getMessages());

        ann.getMessages().clear();
        // Three bad shapes: no amplifier, an unknown type, and an amplifier that is not a number.
        run("Ann /mermaid add speed", "Ann /mermaid add foo;1", "Ann /mermaid add speed;x");
        // A missing amplifier sends three lines: the header, the effect list and the format; each
        // other error sends one line.
        assertEquals(Arrays.asList(message("add-effect-available-effects"), message("effects"), message("add-effect-format"),
                message("not-a-potion"), message("not-a-number")), ann.getMessages());
        // Still three entries, so none of the rejected inputs was saved.
        assertEquals(3, potions().size());
    }

    @Test
    void removeDropsEveryEntryOfThatPotion() throws Exception {
        // SPEED appears twice with different amplifiers, to show that remove matches on type only.
        start("mermaid-settings:\n  poison-timer: 1\n  potion-effects:\n  - SPEED;1\n  - WATER_BREATHING;0\n  - SPEED;2\n");
        Player ann = run("join Ann " + ADMIN, "Ann /mermaid remove speed;1");
        // remove speed;1 dropped both SPEED entries, so one entry is left.
        assertEquals(Collections.singletonList("WATER_BREATHING;0"), potions());
        assertEquals(Collections.singletonList(message("remove-potion-successful")), ann.getMessages());

        ann.getMessages().clear();
        // Without an amplifier, remove answers as add does; an unknown type gives not-a-potion.
        run("Ann /mermaid remove water_breathing", "Ann /mermaid remove foo;0");
        assertEquals(Arrays.asList(message("add-effect-available-effects"), message("effects"), message("add-effect-format"),
                message("not-a-potion")), ann.getMessages());
        assertEquals(1, potions().size());
    }

    @Test
    void forceTogglesAnotherPlayer() throws Exception {
        start();
        // Bob has no permissions, yet he ends up enabled, so force does not check the target's
        // permission.
        Player ann = run("join Ann " + ADMIN, "join Bob", "block Bob WATER", "Ann /mermaid force Bob");
        Player bob = server.getPlayer("Bob");
        // %PLAYER% holds the sender's name in mermaid-forced and the target's name in
        // mermaid-others.
        assertEquals(Arrays.asList(message("mermaid-forced").replace("%PLAYER%", "Ann"), message("mermaid-mode-enabled")),
                bob.getMessages());
        assertEquals(Collections.singletonList(message("mermaid-others").replace("%PLAYER%", "Bob")), ann.getMessages());

        // Bob's messages become forced, enabled, forced, disabled, so index 3 is the disable.
        // Ann's become others, others, not-a-player once Bob has quit.
        run("Ann /mermaid force Bob", "quit Bob", "Ann /mermaid force Bob");
        assertEquals(message("mermaid-mode-disabled"), bob.getMessages().get(3));
        assertEquals(message("not-a-player"), ann.getMessages().get(2));
    }

    @Test
    void permissionsAndSenders() throws Exception {
        start();
        // Ann lacks mermaidplus.use. Bob's help request adds nothing to his messages.
        Player ann = run("join Ann", "join Bob mermaidplus.use", "block Bob WATER", "Ann /mermaid", "Bob /mermaid help",
                "console /mermaid help");
        assertEquals(Collections.singletonList(message("no-permission")), ann.getMessages());
        assertEquals(Collections.singletonList(message("mermaid-mode-enabled")), server.getPlayer("Bob").getMessages());
        // Console replies carry a [console] prefix, so its absence means the console received
        // nothing.
        assertFalse(out.toString("UTF-8").contains("[console]"));
    }

    @Test
    void deathOutOfWaterAndQuitCancelTheTask() throws Exception {
        start();
        Player ann = run("join Ann mermaidplus.use", "join Bob mermaidplus.use", "block Bob WATER", "Ann /mermaid", "Bob /mermaid");
        Player bob = server.getPlayer("Bob");
        // Ann has no block set and so stands in AIR when she dies; Bob quits while standing in
        // water.
        run("tick", "die Ann", "quit Bob");
        bob.removePotionEffect(PotionEffectType.WATER_BREATHING);
        bob.removePotionEffect(PotionEffectType.SPEED);
        run("tick 25");
        assertTrue(effects(ann).isEmpty());
        assertTrue(effects(bob).isEmpty());
        run("Ann /mermaid");
        // A second enable message, rather than a disable, shows that Ann's death switched her mode
        // off.
        assertEquals(2, count(ann, "mermaid-mode-enabled"));
    }

    @Test
    void checkWritesMissingDefaults() throws Exception {
        Files.createDirectories(data());
        String lang = new String(Files.readAllBytes(Paths.get(getClass().getResource("/lang.yml").toURI())), StandardCharsets.UTF_8);
        // \R removes the line ending, so the not-a-player line disappears and the reload line
        // changes. After start, the file must equal the bundled copy again.
        Files.write(data().resolve("lang.yml"), lang.replaceAll("(?m)^(not-a-player|reload): .*\\R", "reload: custom\n")
                .getBytes(StandardCharsets.UTF_8));
        // poison-timer is absent here, and start must write it as 5.
        start("mermaid-settings:\n  potion-effects: []\n");
        assertEquals(bundled("lang.yml"), onDisk("lang.yml"));
        assertEquals(5, YamlConfiguration.loadConfiguration(data().resolve("config.yml").toFile()).get("mermaid-settings.poison-timer"));
    }
}
