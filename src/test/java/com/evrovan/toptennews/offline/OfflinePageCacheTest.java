/*
 * Tests the static dead-link rules that OfflinePageCache reads from a JSON array of pattern and js
 * objects. Rules can be set from a JSONArray or from stored text, and lookups go through the
 * singleton's getContent and contains.
 */
package com.evrovan.toptennews.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dead link rules from the cloud config pick the script a web page runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfflinePageCacheTest {
    @After
    public void tearDown() {
        // The rules are static, so they are cleared after each test to keep them from leaking into
        // the next one.
        OfflinePageCache.clearDeadLinkRules();
    }

    @Test
    public void firstMatchingRuleGivesTheScriptAndBadRulesAreSkipped() throws Exception {
        // Rules are tried in order: ".../a/1.html" matches both the second and third patterns, and
        // the earlier one gives "fixA()". The "([" pattern does not compile and the last rule has
        // no js, so neither leaves a rule behind.
        OfflinePageCache.setDeadLinkRules(new JSONArray("["
                + "{\"pattern\":\"([\",\"js\":\"broken()\"},"
                + "{\"pattern\":\"news\\\\.example/a/\",\"js\":\"fixA()\"},"
                + "{\"pattern\":\"news\\\\.example/\",\"js\":\"fixAll()\"},"
                + "{\"pattern\":\"other\\\\.example\"}]"));
        OfflinePageCache cache = OfflinePageCache.getInstance();
        assertEquals("fixA()", cache.getContent("http://news.example/a/1.html"));
        assertEquals("fixAll()", cache.getContent("http://news.example/b/2.html"));
        assertTrue(cache.contains("http://news.example/b/2.html"));
        // the rule without a script is dropped, and so is the bad pattern
        assertFalse(cache.contains("http://other.example/x"));
        // A null URL gives null rather than matching.
        assertNull(cache.getContent(null));
    }

    @Test
    public void storedTextSetsTheRulesAndBadOrEmptyTextClearsThem() {
        OfflinePageCache.setDeadLinkRule("[{\"pattern\":\"dead\",\"js\":\"show()\"}]");
        assertEquals("show()", OfflinePageCache.getInstance().getContent("http://x/dead/1"));

        // Text that is not JSON replaces the stored rules with none, so the earlier "dead" rule no
        // longer matches.
        OfflinePageCache.setDeadLinkRule("not json");
        assertFalse(OfflinePageCache.getInstance().contains("http://x/dead/1"));

        OfflinePageCache.setDeadLinkRule("[{\"pattern\":\"dead\",\"js\":\"show()\"}]");
        // Setting empty text after a valid rule also leaves no rules.
        OfflinePageCache.setDeadLinkRule("");
        assertFalse(OfflinePageCache.getInstance().contains("http://x/dead/1"));
    }
}
