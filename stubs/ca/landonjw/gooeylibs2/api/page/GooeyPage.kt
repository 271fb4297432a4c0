// Stand-in for GooeyLibs' GooeyPage: a titled page over a template.
package ca.landonjw.gooeylibs2.api.page

import ca.landonjw.gooeylibs2.api.template.types.ChestTemplate
import net.minecraft.class_2561

class GooeyPage(val template: ChestTemplate, val title: class_2561) {
    class Builder {
        private var template = ChestTemplate.builder(1).build()
        private var title: class_2561 = class_2561.method_43473()

        fun template(template: ChestTemplate) = apply { this.template = template }
        fun title(title: class_2561) = apply { this.title = title }
        fun build() = GooeyPage(template, title)
    }

    companion object {
        fun builder() = Builder()
    }
}
