/*
 * Runs against the modules HostTestBase builds from CustomPackage: one test checks the set of JS
 * names, the rest check how BLEPenConfig stores, returns and clears its values, reading both the
 * results and the module's public statics.
 */
package com.RenmeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.RenmeRen.module.BLEPenConfigModule;
import com.facebook.react.bridge.Promise;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** The package's modules, and the codes BLEPenConfig keeps. */
public class ConfigModuleTest extends HostTestBase {

    @Test
    public void packageMakesTheFiveModulesUnderTheirJsNames() {
        // Compared as sorted sets, so the order the package creates the modules in does not
        // matter.
        assertEquals(new TreeSet<>(Arrays.asList("BLEPenConfig", "BLEPenOperate", "PermissionOperate", "ShareOperate",
                "ThirdLoginOperate")), new TreeSet<>(modules.keySet()));
    }

    /** Set then get returns it; "" is refused with ERROR and keeps the old one; reset clears it. */
    private void checkCode(BiConsumer<String, Promise> set, Consumer<Promise> get, Consumer<Promise> reset) {
        // One Result is reused; each call overwrites it, so every assert reads the latest call
        // only.
        Result result = new Result();
        set.accept("code-1", promise(result));
        assertEquals(0, result.code());
        set.accept("", promise(result));
        // 1 is GlobalConfig's ERROR and 0 its SUCCESS.
        assertEquals(1, result.code());
        get.accept(promise(result));
        // The get after the refused empty value still returns code-1, which shows the refusal left
        // the stored code alone.
        assertEquals(0, result.code());
        assertEquals("code-1", result.map().getString("data"));
        reset.accept(promise(result));
        assertEquals(0, result.code());
        get.accept(promise(result));
        assertNull(result.map().getString("data"));
    }

    @Test
    public void bookCodeIsKeptAndResetWithTheSizeCode() {
        // Set directly on the public static, since resetting the book code is expected to clear it
        // too.
        BLEPenConfigModule.sizeCode = "SIZE_CODE_A5";
        checkCode(config::setBookCode, config::getBookCode, config::resetBookCode);
        assertNull(BLEPenConfigModule.sizeCode);
    }

    @Test
    public void pageCodeIsKeptAndReset() {
        checkCode(config::setPageCode, config::getPageCode, config::resetPageCode);
    }

    @Test
    public void noteCodeIsKeptAndReset() {
        checkCode(config::setNoteCode, config::getNoteCode, config::resetNoteCode);
    }

    @Test
    public void pointColorIsSetWithoutACheck() {
        Result result = new Result();
        config.setPointColor("#FF0000", promise(result));
        config.getPointColor(promise(result));
        assertEquals("#FF0000", result.map().getString("data"));
        // Unlike the codes, an empty colour is accepted with code 0.
        config.setPointColor("", promise(result));
        assertEquals(0, result.code());
        config.resetPointColor(promise(result));
        config.getPointColor(promise(result));
        assertNull(result.map().getString("data"));
    }

    @Test
    public void resetAllClearsAllFiveCodes() {
        Result result = new Result();
        config.setBookCode("b", promise(result));
        config.setPageCode("p", promise(result));
        config.setNoteCode("n", promise(result));
        config.setPointColor("#000000", promise(result));
        // The size code is set on the static here, since no setter for it is called, and is
        // checked among the five.
        BLEPenConfigModule.sizeCode = "s";
        config.resetAll(promise(result));
        assertEquals(0, result.code());
        assertNull(BLEPenConfigModule.bookCode);
        assertNull(BLEPenConfigModule.pageCode);
        assertNull(BLEPenConfigModule.noteCode);
        assertNull(BLEPenConfigModule.pointColor);
        assertNull(BLEPenConfigModule.sizeCode);
    }
}
