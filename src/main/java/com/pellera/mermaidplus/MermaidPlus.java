/*
 * Wires the plug-in at enable time: registers the config and language YAML handlers, fills in
 * missing defaults, then passes the handlers and an effect manager to the /mermaid command
 * executor.
 */
package com.pellera.mermaidplus;

import com.pellera.mermaidplus.commands.MermaidCommand;
import com.pellera.mermaidplus.configuration.Configuration;
import com.pellera.mermaidplus.configuration.ConfigurationHandler;
import com.pellera.mermaidplus.effects.EffectManager;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class; it implements Listener, but nothing registers it as one.
 */
public class MermaidPlus extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        Configuration<String> configuration = new Configuration<>(this);
        // check() must follow both add calls, because it looks up the "config" and "lang" keys and
        // does nothing if either is absent.
        configuration.add("config", new ConfigurationHandler(this, "config.yml"))
                .add("lang", new ConfigurationHandler(this, "lang.yml"))
                .check();

        EffectManager effectManager = new EffectManager(this, configuration);

        getCommand("mermaid").setExecutor(new MermaidCommand(this, effectManager, configuration));

    }

}
