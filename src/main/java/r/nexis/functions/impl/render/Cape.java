/*
 * Registers a Render-category toggle with no settings, fields or event handlers of its own.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;

@FunctionAdd(name = "Cape", alias = "Cape", category = Category.Render, description = "Показывает плащ клиента")
public class Cape extends Function {
}
