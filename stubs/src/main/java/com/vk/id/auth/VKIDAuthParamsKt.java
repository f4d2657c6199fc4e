// Stand-in for the VK ID SDK's VKIDAuthParamsKt (com.vk.id.auth): the Kotlin builder function as Java sees it.
package com.vk.id.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VKIDAuthParamsKt {
    public static VKIDAuthParams VKIDAuthParams(Function1<? super VKIDAuthParams.Builder, Unit> initializer) {
        VKIDAuthParams.Builder builder = new VKIDAuthParams.Builder();
        initializer.invoke(builder);
        return builder.build();
    }
}
