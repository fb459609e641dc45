// Stand-in for the shrunk JsonWrapper class b.a.a_2 (same private JSON helper as json.wrapper.JsonWrapper), not served by Maven Central: adds the shrunk method names.
package b.a;

import json.wrapper.JsonWrapper;

/** JsonWrapper under its shrunk name: a(key) = get(key), b() = asString(). */
public class a_2 extends JsonWrapper {

    public a_2(String json) {
        super(json);
    }

    private a_2(JsonWrapper wrapper) {
        super((Object) wrapper);
    }

    public a_2 a(String key) {
        return new a_2(get(key));
    }

    public String b() {
        return asString();
    }
}
