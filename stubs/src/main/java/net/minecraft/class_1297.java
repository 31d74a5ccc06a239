// Stand-in for the host (Minecraft 1.21.4, Entity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1297 implements class_5568, class_1275 {
    public boolean field_5960;
    public double field_5969;
    public double field_5971;
    public float field_5982;
    public double field_5989;
    public float field_6004;
    public int field_6012;
    public double field_6014;
    public double field_6036;
    public double field_6038;

    public class_1297() {
    }

    public float method_17681() {
        return 0f;
    }

    public float method_17682() {
        return 0f;
    }

    public class_4050 method_18376() {
        return null;
    }

    public float method_18381(class_4050 a0) {
        return 0f;
    }

    public class_243 method_18798() {
        return null;
    }

    public void method_18799(class_243 a0) {
    }

    public void method_18800(double a0, double a1, double a2) {
    }

    public class_243 method_19538() {
        return null;
    }

    public double method_23317() {
        return 0.0;
    }

    public double method_23318() {
        return 0.0;
    }

    public double method_23321() {
        return 0.0;
    }

    public boolean method_24828() {
        return false;
    }

    public class_243 method_30950(float a0) {
        return null;
    }

    public int method_31477() {
        return 0;
    }

    public int method_31478() {
        return 0;
    }

    public int method_31479() {
        return 0;
    }

    public boolean method_31481() {
        return false;
    }

    public class_243 method_33571() {
        return null;
    }

    public float method_36454() {
        return 0f;
    }

    public float method_36455() {
        return 0f;
    }

    public void method_36456(float a0) {
    }

    public void method_36457(float a0) {
    }

    public class_1937 method_37908() {
        return null;
    }

    public void method_5636(float a0) {
    }

    public void method_5648(boolean a0) {
    }

    public double method_5649(double a0, double a1, double a2) {
        return 0.0;
    }

    public net.minecraft.server.MinecraftServer method_5682() {
        return null;
    }

    public void method_5684(boolean a0) {
    }

    public boolean method_5715() {
        return false;
    }

    public boolean method_5722(class_1297 a0) {
        return false;
    }

    public void method_5728(boolean a0) {
    }

    public float method_5739(class_1297 a0) {
        return 0f;
    }

    public float method_5751() {
        return 0f;
    }

    public boolean method_5767() {
        return false;
    }

    public void method_5783(class_3414 a0, float a1, float a2) {
    }

    public void method_5784(class_1313 a0, class_243 a1) {
    }

    public void method_5803(boolean a0) {
    }

    public boolean method_5805() {
        return false;
    }

    public void method_5808(double a0, double a1, double a2, float a3, float a4) {
    }

    public class_243 method_5828(float a0) {
        return null;
    }

    public class_238 method_5829() {
        return null;
    }

    public class_243 method_5836(float a0) {
        return null;
    }

    public void method_5847(float a0) {
    }

    public double method_5858(class_1297 a0) {
        return 0.0;
    }

    public class_1299 method_5864() {
        return null;
    }

    public void method_5875(boolean a0) {
    }

    public void method_5880(boolean a0) {
    }

    public boolean method_7325() {
        return false;
    }

    public enum class_5529 {
        field_26999;
    }
}
