// Stand-in for the host (DataFixerUpper, DataResult): a value or nothing.
package com.mojang.serialization;

import java.util.Optional;

@FunctionalInterface
public interface DataResult<R> {
    Optional<R> result();
}
