package r.nexis.utils.player.rotation;

public enum CorrectionType {
    FREE,       // Свободное вращение
    TARGET,     // Фиксация на цель
    FOCUSED     // Фокус (без коррекции движения)
}
