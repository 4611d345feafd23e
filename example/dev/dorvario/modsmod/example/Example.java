package dev.dorvario.modsmod.example;

import dev.dorvario.libjf.config.api.v2.dsl.DSL;
import dev.dorvario.modsmod.JFC_ModsModConfig;
import dev.dorvario.modsmod.ModsModConfig;
import dev.dorvario.modsmod.builder.GC_JsonBuilder;
import dev.dorvario.modsmod.builder.JsonBuilder;
import dev.dorvario.serialize.json.JsonTransport;

import java.nio.file.Path;

/**
 * Stands in for the host, the game's mod loader with the config library: it calls the config entrypoint
 * as the host does, then reads a manifest given as the first argument and writes it back, to the second
 * argument's path or as JSON to standard output.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        new JFC_ModsModConfig().register(DSL.create("modsmod"));
        JFC_ModsModConfig.load();
        System.out.println("parent=" + ModsModConfig.parent + " cache=" + ModsModConfig.cache + " modsCount=" + ModsModConfig.modsCount);
        JFC_ModsModConfig.write();

        if (args.length == 0) return;
        JsonTransport transport = new JsonTransport(false, false);
        JsonBuilder.ModManifest manifest = GC_JsonBuilder.ModManifest.deserialize(Path.of(args[0]), transport);
        System.out.println(manifest);
        if (args.length > 1) GC_JsonBuilder.ModManifest.serialize(manifest, Path.of(args[1]), transport);
        else System.out.println(GC_JsonBuilder.ModManifest.serializeToString(manifest, transport));
    }
}
